/*
 * Holds living share inputs; wrappedKey may be null, and expiryDays defaults to null.
 */
package com.melredor.android.core.continuity

data class LivingShareDraft(
    val recipientId: String,
    val keyCategory: String,
    val wrappedKey: String?,
    val expiryDays: Int? = null,
)
