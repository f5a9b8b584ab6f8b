/*
 * Every document lifecycle field defaults to null, so callers can pass only the fields they set.
 */
package com.melredor.android.feature.documents

data class PatchDocumentLifecycleRequest(
    val docType: String? = null,
    val expiryDate: String? = null,
    val issueDate: String? = null,
    val reminderPolicy: String? = null,
    val encryptedMetadata: String? = null,
    val extractionStatus: String? = null,
)
