package com.melredor.android.feature.vault

/** Builds the newest-first version-history rows from the API responses. */
object VersionHistory {
    /** Document versions, newest-first. */
    fun ofDocument(versions: List<DocumentVersionResponse>): List<VersionRow> =
        versions.map { VersionRow(it.versionNumber, it.createdAt) }.sortedByDescending { it.number }

    /** Vault-item versions, newest-first. */
    fun ofVaultItem(versions: List<VaultItemVersionResponse>): List<VersionRow> =
        versions.map { VersionRow(it.version, it.createdAt) }.sortedByDescending { it.number }
}
