package com.melredor.android.core.security

/**
 * What the gate asks of the flow, in escalating order. [Proceed] is the default:
 * identical to the gate not existing.
 */
enum class IntegrityRequirement {
    /**
     * Keep the declaration order the escalation order: Proceed first, RequireStepUp last.
     */
    Proceed,

    /** Proceed, but warn the owner that the device is flagged. */
    WarnAndProceed,

    /** Require a fresh re-authentication step-up before the request ships. */
    RequireStepUp,
}
