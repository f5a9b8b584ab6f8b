/*
 * Holds the reminder state that each repository call returns.
 */
package com.melredor.android.core.vault

data class VaultReviewReminderSettings(
    val enabled: Boolean,
    val cadenceDays: Int,
    val nextReviewAt: String? = null,
) {
    /**
     * Gives null whenever reminders are disabled, even if a date was returned.
     */
    val scheduledNextReviewAt: String?
        get() = nextReviewAt.takeIf { enabled }
}
