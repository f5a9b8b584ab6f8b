/*
 * Profile KYC state, with every field nullable and defaulting to null.
 */
package com.melredor.android.feature.profile

data class KycView(
    val status: String? = null,
    val documentId: String? = null,
    val submittedAt: String? = null,
    val reviewedAt: String? = null,
    val rejectionReason: String? = null,
)
