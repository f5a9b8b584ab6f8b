/*
 * Enumerates codes for route intent, endpoint duplication and safety, guardrails and gates.
 */
package com.melredor.android.core.privacy

enum class DataRightsValidationCode {
    MissingRouteIntent,
    DuplicateEndpoint,
    UnsafeEndpoint,
    MissingGuardrail,
    MissingFeatureGate,
    MissingContractDriftGate,
}
