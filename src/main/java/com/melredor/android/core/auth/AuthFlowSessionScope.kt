package com.melredor.android.core.auth

import com.melredor.android.core.network.AuthScope

/**
 * Session scope attached to each auth flow screen.
 *
 * Local-only screens carry no backend auth scope.
 */
enum class AuthFlowSessionScope(
    val authScope: AuthScope?,
) {
    LocalOnly(null),
    /**
     * Unauthenticated still maps to a backend scope, unlike LocalOnly.
     */
    Unauthenticated(AuthScope.Unauthenticated),
    OwnerBearer(AuthScope.OwnerBearer),
}
