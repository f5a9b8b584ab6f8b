package com.melredor.android.core.continuity

/** Validation outcomes for a [LivingShareDraft]. */
enum class LivingShareDraftIssue {
    InvalidRecipientId,
    BlankCategory,
    MissingWrappedKey,
    /**
     * Zero and negative expiryDays both fall under this one issue.
     */
    NonPositiveExpiryDays,
}
