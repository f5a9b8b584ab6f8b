/*
 * Holds one upload's raw bytes, file name and MIME type; AI-screening consent defaults to off.
 */
package com.melredor.android.feature.portal

data class PortalVerificationDocumentUpload(
    val bytes: ByteArray,
    val fileName: String,
    val mimeType: String,
    val docType: String? = null,
    val aiScreeningConsent: Boolean = false,
)
