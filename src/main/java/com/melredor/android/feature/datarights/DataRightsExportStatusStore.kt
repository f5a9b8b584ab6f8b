package com.melredor.android.feature.datarights

import com.melredor.android.core.session.SessionKeyValueStore

/**
 * Durable, per-owner-scoped store of the last privacy-export request identifier, so an in-flight
 * export keeps reporting across a process restart. Keyed as `melredor.datarights.export.<subject>.v1`.
 * Only the opaque export id is persisted — no token stays in this store.
 */
class DataRightsExportStatusStore(
  private val store: SessionKeyValueStore,
  ownerSubject: String?,
) {
  /** Null when no owner subject is bound, so no export state is read or written cross-owner. */
  private val key: String? = ownerSubject?.trim()?.takeIf { it.isNotEmpty() }
    ?.let { "melredor.datarights.export.$it.v1" }

  /** The in-flight or last requested export identifier, if one was persisted for this owner. */
  fun lastExportId(): String? {
    // Without a bound owner nothing is read, so state never crosses owners.
    val key = this.key ?: return null
    // A stored blank value reads as no export.
    return store.read(key)?.trim()?.takeIf { it.isNotEmpty() }
  }

  /** Persist the requested export id. Blank ids clear any existing entry so no stale state lingers. */
  fun saveExportId(exportId: String): Boolean {
    val key = this.key ?: return false
    // Surrounding spaces are stripped, so " abc " is stored as "abc".
    val normalized = exportId.trim()
    return if (normalized.isEmpty()) clear() else store.write(key, normalized)
  }

  /** Drop the persisted export id. */
  fun clear(): Boolean {
    val key = this.key ?: return false
    return store.remove(key)
  }

  /**
   * Status matching ignores case and surrounding spaces: " processing " keeps polling. A null
   * export, a null status or any other value stops it.
   */
  companion object {
    /** Statuses naming a still-active export. */
    private val activeStatuses: Set<String> = setOf("PENDING", "PROCESSING")

    /** True when the export reports an active status. */
    fun shouldKeepPolling(export: DataExportRequest?): Boolean =
      export?.status?.trim()?.uppercase() in activeStatuses
  }
}
