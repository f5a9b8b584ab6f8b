/*
 * Overall service state and component list; both optional, defaulting to empty.
 */
package com.melredor.android.feature.support

data class SystemStatus(
    val overallState: String? = null,
    val components: List<SystemStatusComponent> = emptyList(),
)
