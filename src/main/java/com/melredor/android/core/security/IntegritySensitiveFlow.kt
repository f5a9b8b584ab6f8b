package com.melredor.android.core.security

/**
 * Flows the device-integrity gate protects.
 */
enum class IntegritySensitiveFlow {
    /** Releasing vault keys. */
    KeyRelease,

    /** Vault recovery. */
    Recovery,

    /**
     * Nominee / executor access.
     *
     * Always allowed to proceed: the release gate is server-side and already
     * fails closed.
     */
    NomineeRelease,

    /** Billing / entitlement purchase flows. */
    Billing,
}
