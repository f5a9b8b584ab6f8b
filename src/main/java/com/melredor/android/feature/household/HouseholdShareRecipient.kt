package com.melredor.android.feature.household

/**
 * Per-recipient wrapping for a share. [wrappedKey] is required; [encryptedItems] is optional and
 * omitted by default.
 */
data class HouseholdShareRecipient(
    val memberId: String,
    val category: String,
    val wrappedKey: String,
    val encryptedItems: String? = null,
)
