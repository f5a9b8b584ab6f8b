/*
 * Carries profile answers: unset text fields stay null, the count defaults to zero and every flag
 * to false.
 */
package com.melredor.android.feature.readiness

data class ReadinessProfileRequest(
    val maritalStatus: String? = null,
    val dependentsCount: Int = 0,
    val hasMinorChildren: Boolean = false,
    val hasPets: Boolean = false,
    val employmentType: String? = null,
    val ownsProperty: Boolean = false,
    val ownsBusiness: Boolean = false,
    val hasDigitalDevices: Boolean = false,
    val country: String? = null,
)
