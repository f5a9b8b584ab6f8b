package com.melredor.android.feature.vault

/**
 * Detail / reveal flow:
 *   [Locked] -> [Unlocked(plaintext)]
 */
sealed interface VaultDetailState {
    /**
     * Idle, Loading, Deleted, Error and UnavailableOffline lie outside the Locked to Unlocked
     * reveal path.
     */
    object Idle : VaultDetailState
    object Loading : VaultDetailState
    /** Item loaded but not yet decrypted. */
    data class Locked(val item: VaultItemResponse) : VaultDetailState
    /** Decrypted plaintext. */
    data class Unlocked(val plaintext: String) : VaultDetailState
    object Deleted : VaultDetailState
    data class Error(val message: String) : VaultDetailState
    /** Vault action refused while offline. */
    data class UnavailableOffline(val reason: String) : VaultDetailState
}
