/*
 * Validation codes for a workflow status check, separate from WorkflowStatusStateValidationCode
 * despite shared names.
 */
package com.melredor.android.core.workflow

enum class WorkflowStatusValidationCode {
    MissingContractGate,
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongResponseShape,
    PayloadDtosAllowed,
    MissingOwnerSelfScope,
    MissingUuidGuard,
    MissingSensitiveRedaction,
    MissingParkedRoute,
    PhantomEnumValue,
}
