/*
 * Request body for changing reminders; a null cadence passes validation.
 */
package com.melredor.android.core.vault

data class VaultReviewReminderUpdate(
    val enabled: Boolean,
    val cadenceDays: Int? = null,
)
