/*
 * Fields for creating a nominee's representative: nomineeId and authorityType are required, and
 * every other field defaults to null.
 */
package com.melredor.android.feature.nominees

data class RepresentativeCreateRequest(
    val nomineeId: String,
    val authorityType: String,
    val relationship: String? = null,
    val jurisdiction: String? = null,
    val contactEmail: String? = null,
    val contactPhone: String? = null,
    val priority: Int? = null,
)
