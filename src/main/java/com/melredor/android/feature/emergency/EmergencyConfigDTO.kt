/*
 * Server-side view of the emergency-access setup returned by the repository, with defaults so that
 * absent fields read as null, an empty scope, or zero counts and hours.
 */
package com.melredor.android.feature.emergency

data class EmergencyConfigDTO(
    val id: String? = null,
    val userId: String? = null,
    val contactName: String,
    val contactEmail: String? = null,
    val scope: List<String> = emptyList(),
    val status: String? = null,
    val accessCount: Int = 0,
    val lastAccessedAt: String? = null,
    val createdAt: String? = null,
    /** Waiting period in hours before a break-glass release. */
    val waitingPeriodHours: Int = 0,
    val pendingRequestedAt: String? = null,
    val pendingReleaseAt: String? = null,
)
