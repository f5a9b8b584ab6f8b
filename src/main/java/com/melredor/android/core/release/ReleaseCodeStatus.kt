/*
 * Builds the user-facing label and revoke flag for one release code from its display state and
 * whether it opens now; only Active, Redeemed and Expired change their wording on opensNow.
 */
package com.melredor.android.core.release

/**
 * The user-facing status of one release code, derived from its
 * [GrantDisplayState].
 */
data class ReleaseCodeStatus(val state: GrantDisplayState, val opensNow: Boolean, val detail: String? = null) {
    val label: String
        get() = when (state) {
            GrantDisplayState.Active ->
                if (opensNow) "Active — this code opens the vault" else "Active — not usable right now"
            GrantDisplayState.Redeemed ->
                if (opensNow) "Opened — and it still opens" else "Opened — no longer opens"
            GrantDisplayState.Expired ->
                if (opensNow) "Lapsed — but it still opens" else "Expired — no longer opens"
            // Revoked, Superseded and Unknown ignore opensNow, so these labels never say the code
            // opens even when opensNow is true.
            GrantDisplayState.Revoked -> "Revoked — no longer opens"
            GrantDisplayState.Superseded -> "Replaced by a newer code"
            GrantDisplayState.Unknown -> "Unknown state — treat it as closed"
        }

    /**
     * Only Revoked blocks revocation, so Expired, Superseded and Unknown codes still report true.
     */
    val canRevoke: Boolean get() = state != GrantDisplayState.Revoked
}
