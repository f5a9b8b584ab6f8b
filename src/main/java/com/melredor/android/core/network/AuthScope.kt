package com.melredor.android.core.network

/**
 * Authentication lane required by a request.
 */
enum class AuthScope {
    Unauthenticated,
    /**
     * Each bearer lane gets its own token from BearerTokenProvider.accessTokenFor.
     */
    OwnerBearer,
    PortalBearer,
    ExecutorBearer
}
