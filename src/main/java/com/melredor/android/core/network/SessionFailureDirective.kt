package com.melredor.android.core.network

/**
 * What the host should do after an auth failure.
 *
 * Each re-authenticating directive names the surface that must do the re-authentication.
 */
public enum class SessionFailureDirective {
    /** No auth-session action is warranted. */
    None,

    /** Re-open the owner surface's re-authentication gate. */
    ReauthenticateOwner,

    /** Re-open the portal surface's re-authentication gate. */
    ReauthenticatePortal,

    /** Re-open the executor surface's re-authentication gate. */
    ReauthenticateExecutor,

    /**
     * The session is unrecoverable — route to the live auth start.
     */
    StartAuthFlow,
}
