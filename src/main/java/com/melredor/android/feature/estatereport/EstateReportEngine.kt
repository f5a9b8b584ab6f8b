/*
 * Builds the report by reading each vault from the probe in enum order and decrypting item labels
 * with the given decryptor; a source that fails or throws yields an empty section marked
 * unavailable, so the other vaults still appear.
 */
package com.melredor.android.feature.estatereport

import com.melredor.android.core.network.ApiResult

object EstateReportEngine {

    fun build(probe: EstateReportProbe, decryptor: LabelDecryptor): EstateReport {
        val sections = EstateVault.values().map { vault ->
            val result = safe { probe.items(vault) }
            when (result) {
                is ApiResult.Success -> EstateReportSection(vault, result.value.map { row(it, vault, decryptor) }, available = true)
                is ApiResult.Failure -> EstateReportSection(vault, emptyList(), available = false)
            }
        }
        return EstateReport(sections)
    }

    private fun row(item: EstateSourceItem, vault: EstateVault, decryptor: LabelDecryptor): EstateReportRow {
        val plain = item.encryptedLabel?.let { runCatching { decryptor.decrypt(it, vault.category) }.getOrNull() }
        // Locked only when a label existed but decryption threw or returned null; an item without
        // a label stays unlocked with an empty label.
        val locked = item.encryptedLabel != null && plain == null
        return EstateReportRow(
            type = item.type,
            label = plain ?: "",
            routing = item.routing ?: "",
            date = item.date ?: "",
            locked = locked,
        )
    }

    /** Runs a source call, turning any thrown error into a per-source failure. */
    private inline fun <T> safe(call: () -> ApiResult<T>): ApiResult<T> =
        try {
            call()
        } catch (t: Throwable) {
            // A thrown error with no message still gets a failure reason.
            ApiResult.Failure(t.message ?: "unavailable")
        }
}
