/*
 * Holds a contact response being filled in; all fields are nullable, and only additionalNotes has
 * a default.
 */
package com.melredor.android.core.verification

data class VerificationContactResponseDraft(
    val caseId: Long?,
    val contactId: Long?,
    val response: VerificationContactResponse?,
    val verificationToken: String?,
    val additionalNotes: String? = null,
)
