/*
 * Has the same fields as the request plus userId and updatedAt, all defaulted, so any subset of
 * arguments builds an instance.
 */
package com.melredor.android.feature.readiness

data class ReadinessProfileResponse(
    val userId: String? = null,
    val maritalStatus: String? = null,
    val dependentsCount: Int = 0,
    val hasMinorChildren: Boolean = false,
    val hasPets: Boolean = false,
    val employmentType: String? = null,
    val ownsProperty: Boolean = false,
    val ownsBusiness: Boolean = false,
    val hasDigitalDevices: Boolean = false,
    val country: String? = null,
    val updatedAt: String? = null,
)
