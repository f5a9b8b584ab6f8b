package com.melredor.android.feature.lifecheck

/** One alive-check event. */
data class AliveCheckEventDTO(
    val id: Long? = null,
    val status: String? = null,
    val acknowledgeable: Boolean = false,
    val responseReceived: Boolean = false,
    val sentAt: String? = null,
    val responseAt: String? = null,
    val expiresAt: String? = null,
)
