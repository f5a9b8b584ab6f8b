/*
 * Carries portal contact details and their update time; each field may be null.
 */
package com.melredor.android.feature.portal

data class PortalProfileDto(
    val contactEmail: String? = null,
    val contactPhone: String? = null,
    val addressLine: String? = null,
    val country: String? = null,
    val updatedAt: String? = null,
)
