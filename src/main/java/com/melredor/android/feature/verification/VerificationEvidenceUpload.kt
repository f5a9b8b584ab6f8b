/*
 * Holds one evidence upload: file bytes, name, MIME type and document type, with AI screening
 * consent off by default.
 */
package com.melredor.android.feature.verification

data class VerificationEvidenceUpload(
    val bytes: ByteArray,
    val fileName: String,
    val mimeType: String,
    val docType: String,
    val aiScreeningConsent: Boolean = false,
)
