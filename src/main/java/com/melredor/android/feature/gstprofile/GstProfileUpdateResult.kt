package com.melredor.android.feature.gstprofile

/** Result of a GST profile update: the stored [gstin], [legalName] and the
 *  GSTIN [verified] status. */
data class GstProfileUpdateResult(
    val gstin: String?,
    val legalName: String?,
    val verified: Boolean,
)
