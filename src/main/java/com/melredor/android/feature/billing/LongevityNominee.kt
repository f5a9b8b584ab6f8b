/*
 * Holds a nominee's details and verification status; every field defaults to null.
 */
package com.melredor.android.feature.billing

data class LongevityNominee(
    val name: String? = null,
    val relationship: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val verificationStatus: String? = null,
)
