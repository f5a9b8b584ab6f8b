/*
 * Carries the contact fields to send as an update, with no update time.
 */
package com.melredor.android.feature.portal

data class PortalProfileUpdateBody(
    val contactEmail: String? = null,
    val contactPhone: String? = null,
    val addressLine: String? = null,
    val country: String? = null,
)
