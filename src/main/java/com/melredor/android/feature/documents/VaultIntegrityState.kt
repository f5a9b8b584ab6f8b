/*
 * Models the vault integrity check as loading, a finished report, or an error message.
 */
package com.melredor.android.feature.documents

/** The vault integrity check's states. */
sealed interface VaultIntegrityState {
    object Loading : VaultIntegrityState

    data class Content(val report: VaultIntegrityReport) : VaultIntegrityState

    data class Error(val message: String) : VaultIntegrityState
}
