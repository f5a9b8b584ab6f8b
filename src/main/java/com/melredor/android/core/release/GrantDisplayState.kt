package com.melredor.android.core.release

/**
 * What an emergency code actually does, worked out from its stored state together with its
 * release condition and expiry, rather than read off the stored label alone.
 */
enum class GrantDisplayState {
    /** Stored as `ACTIVE`. */
    Active,

    /** Opened at least once. May still be able to open the vault. */
    Redeemed,

    /** The expiry date was stored as passed. A death-gated release still opens in this state. */
    Expired,

    /** Closed. Can no longer open the vault. */
    Revoked,

    /** A later code was issued for the same person and this one no longer opens the vault. */
    Superseded,

    /** No recognised state. */
    Unknown,
}
