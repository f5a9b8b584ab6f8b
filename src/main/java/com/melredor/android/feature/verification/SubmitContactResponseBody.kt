/*
 * Carries one contact's response to a case with a token; notes optional.
 */
package com.melredor.android.feature.verification

data class SubmitContactResponseBody(
    val caseId: Long,
    val contactId: Long,
    val response: String,
    val verificationToken: String,
    val additionalNotes: String? = null,
)
