/*
 * Summarises one released key, rejecting blank text fields at construction and deriving
 * canAttemptLocalUnwrap from two flags.
 */
package com.melredor.android.core.portal

data class NomineeReleasedKeySummary(
    val category: String,
    val releaseCondition: NomineeReleasedKeyCondition,
    val releasedAt: String,
    val hasWrappedKey: Boolean,
    val hasEncryptedItems: Boolean
) {
    /**
     * Whitespace-only values like "  " also fail here, throwing IllegalArgumentException.
     */
    init {
        require(category.trim().isNotEmpty()) { "Released key category must not be blank." }
        require(releasedAt.trim().isNotEmpty()) { "Released key timestamp must not be blank." }
    }

    val canAttemptLocalUnwrap: Boolean
        get() = hasWrappedKey && hasEncryptedItems
}
