/*
 * Holds a family outreach request's inputs; only recipientEmail lacks a default.
 */
package com.melredor.android.core.continuity

data class FamilyOutreachDraft(
    val recipientEmail: String,
    val recipientName: String? = null,
    val nomineeId: String? = null,
    val personalNote: String? = null,
)
