package com.melredor.android.feature.gstprofile

/**
 * GST business profile as returned by the API.
 */
data class GstProfile(
    val gstin: String?,
    val legalName: String?,
    val address: String?,
    val verified: Boolean,
)
