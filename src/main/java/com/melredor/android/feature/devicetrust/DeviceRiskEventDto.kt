/*
 * Describes a typed event whose risk delta defaults to zero, with optional description and
 * timestamp.
 */
package com.melredor.android.feature.devicetrust

data class DeviceRiskEventDto(
    val eventType: String,
    val riskDelta: Int = 0,
    val description: String? = null,
    val createdAt: String? = null,
)
