/*
 * Codes naming contract-level failures such as a wrong endpoint family, auth scope or response
 * shape, or a missing guard or binding.
 */
package com.melredor.android.core.continuity

enum class ControlledDisclosureValidationCode {
    MissingContractGate,
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongAuthScope,
    PortalBearerLeak,
    WrongResponseShape,
    PayloadDtosAllowed,
    MissingUuidGuard,
    MissingParkedRoute,
    MissingSensitiveRedaction,
    MissingFeatureCatalogBinding,
}
