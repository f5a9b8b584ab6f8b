package com.melredor.android.core.continuity

/** Validation outcomes for a [FamilyOutreachDraft]. */
enum class FamilyOutreachDraftIssue {
    /**
     * Email is the draft's only required field; name, nominee id and note may be null.
     */
    InvalidRecipientEmail,
    RecipientNameTooLong,
    InvalidNomineeId,
    PersonalNoteTooLong,
}
