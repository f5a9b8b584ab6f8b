/*
 * Maps each network auth scope to a credential read from the session store. Owner, portal and
 * executor scopes get that session's bearer token, and only the portal scope also gets a device
 * fingerprint.
 */
package com.melredor.android.core.session

import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BearerTokenProvider

class SessionBearerTokenProvider(
    private val sessionStore: SessionStore,
) : BearerTokenProvider {
    override fun accessTokenFor(scope: AuthScope): String? = when (scope) {
        AuthScope.OwnerBearer -> sessionStore.read(SessionKind.Owner)?.accessToken
        AuthScope.PortalBearer -> sessionStore.read(SessionKind.Portal)?.accessToken
        AuthScope.ExecutorBearer -> sessionStore.read(SessionKind.Executor)?.accessToken
        AuthScope.Unauthenticated -> null
    }

    /**
     * A session that reads back null yields null here. The unauthenticated, owner and executor
     * scopes also yield null, so their callers send no fingerprint.
     */
    override fun deviceFingerprintFor(scope: AuthScope): String? = when (scope) {
        AuthScope.PortalBearer -> sessionStore.read(SessionKind.Portal)?.deviceFingerprint
        AuthScope.OwnerBearer,
        AuthScope.ExecutorBearer,
        AuthScope.Unauthenticated -> null
    }
}
