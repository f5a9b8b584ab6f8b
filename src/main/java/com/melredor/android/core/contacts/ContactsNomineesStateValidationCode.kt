/*
 * Codes a contacts-and-nominees state check can report; each of the thirteen constants is a bare
 * marker with no data or behaviour.
 */
package com.melredor.android.core.contacts

enum class ContactsNomineesStateValidationCode {
    BacklogIdMismatch,
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingOwnerBearer,
    PortalBearerLeak,
    PayloadDtosAllowed,
    MissingOwnerDerivationGuard,
    MissingLongCrudGuard,
    MissingServerAuthoritativeNomineeLimitGuard,
    ParkedRouteMappedAsAction,
    FeatureAllowsPayloadDtos,
    MissingSensitiveRedactionField
}
