/*
 * Static description of one shell route: its path, tab position, required session and guards, the
 * fallback to use when it is blocked, and its linked features and endpoint families.
 */
package com.melredor.android.core.shell

import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.session.SessionKind

data class CoreShellRouteSpec(
    val id: CoreShellRouteId,
    val title: String,
    val route: String,
    val tabOrder: Int?,
    val requiredSession: SessionKind,
    val requiredGuards: Set<CoreShellLocalGuard>,
    val fallback: CoreShellFallback,
    val featureIds: Set<MelreDorFeatureId>,
    val endpointFamilies: Set<EndpointFamily>,
    val sourceRoutes: Set<String>,
    val allowsPayloadDtos: Boolean
) {
    /**
     * Only routes with a non-null tabOrder count as tabs.
     */
    val isTab: Boolean = tabOrder != null
    /**
     * The inverse of allowsPayloadDtos.
     */
    val isMetadataOnly: Boolean = !allowsPayloadDtos
}
