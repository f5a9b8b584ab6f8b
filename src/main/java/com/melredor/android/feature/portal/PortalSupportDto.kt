/*
 * Holds portal support details; every field defaults to empty, null or zero.
 */
package com.melredor.android.feature.portal

data class PortalSupportDto(
    val bereavementResources: List<BereavementResource> = emptyList(),
    val contactEmail: String? = null,
    val responseHours: Int = 0,
)
