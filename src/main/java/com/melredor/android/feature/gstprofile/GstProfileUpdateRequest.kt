package com.melredor.android.feature.gstprofile

/**
 * Request body for updating the GST business profile.
 */
data class GstProfileUpdateRequest(
    val gstin: String?,
    val legalName: String?,
    val address: String?,
)
