/*
 * Screen states the vault moves through: Loading while fetching, then either Content holding year
 * groups or Error with a message.
 */
package com.melredor.android.feature.documents

/**
 * State of the Memory Vault.
 */
sealed interface MemoryVaultState {
    object Loading : MemoryVaultState
    data class Error(val message: String) : MemoryVaultState
    data class Content(val groups: List<MemoryGroup> = emptyList()) : MemoryVaultState
}
