package com.melredor.android.feature.portal

/** Loaded portal surfaces plus the profile-save guard flag. */
public data class PortalSurfaceContent(
    val notifications: List<PortalNotificationDto> = emptyList(),
    val unreadCount: Int = 0,
    val profile: PortalProfileDto = PortalProfileDto(),
    val profileUnavailable: Boolean = false,
    val support: PortalSupportDto? = null,
    val supportUnavailable: Boolean = false,
    val working: Boolean = false,
    val actionMessage: String? = null,
) : PortalSurfaceState
