/*
 * Envelope metadata whose status and lastUsedAt strings become active and used flags.
 */
package com.melredor.android.feature.recoveryphrase

/**
 * Recovery envelope metadata, without the key envelope itself.
 */
data class RecoveryEnvelopeMetadata(
    val id: String,
    val type: String? = null,
    val label: String? = null,
    val status: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val lastUsedAt: String? = null,
) {
    /**
     * Case-insensitive, so "active" counts too; a null status gives false.
     */
    val isActive: Boolean get() = status.equals(STATUS_ACTIVE, ignoreCase = true)
    /**
     * A null or blank lastUsedAt counts as never used.
     */
    val hasBeenUsed: Boolean get() = !lastUsedAt.isNullOrBlank()

    private companion object {
        const val STATUS_ACTIVE = "ACTIVE"
    }
}
