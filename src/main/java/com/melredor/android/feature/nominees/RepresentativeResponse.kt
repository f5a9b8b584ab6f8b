/*
 * Carries the same fields as the create request plus a required id and verificationStatus. The
 * timestamps are plain nullable strings, and every optional field defaults to null.
 */
package com.melredor.android.feature.nominees

data class RepresentativeResponse(
    val id: String,
    val nomineeId: String,
    val authorityType: String,
    val verificationStatus: String,
    val relationship: String? = null,
    val jurisdiction: String? = null,
    val contactEmail: String? = null,
    val contactPhone: String? = null,
    val priority: Int? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
