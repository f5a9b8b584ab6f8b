/*
 * Contract failure codes close to NomineePortalAccessStateValidationCode, with their own codes for
 * a missing contract gate, a missing document access UUID guard and a missing parked route.
 */
package com.melredor.android.core.portal

enum class NomineePortalAccessValidationCode {
    MissingContractGate,
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingPortalBearer,
    OwnerBearerLeak,
    PayloadDtosAllowed,
    MissingClaimUuidGuard,
    MissingDocumentAccessUuidGuard,
    MissingMultipartGuard,
    MissingSensitiveRedaction,
    MissingParkedRoute,
}
