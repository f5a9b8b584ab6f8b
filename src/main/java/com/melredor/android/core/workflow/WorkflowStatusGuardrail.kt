/*
 * Lists rules as bare constants with no data or behavior; a route plan records the ones that apply
 * as a set.
 */
package com.melredor.android.core.workflow

/**
 * Order carries no meaning here, since route plans keep these in a set.
 */
enum class WorkflowStatusGuardrail {
    OwnerBearerRequired,
    JwtSubjectSelfScoped,
    WorkflowUuidPathRequired,
    ApiEnvelopeControllerResponse,
    BlockPayloadDtos,
    RedactWorkflowContextJson,
    RedactStepResultJson,
    RedactStepErrorMessage,
    SourceBackedEnumsOnly,
    NoClientSideWorkflowExecution,
    ParkAdminStartCancel,
    ParkSignalUntilSemanticsVerified,
    SimulationUserIdMustBeOwnSubject,
    ParkSchedulerAndOpsRoutes,
}
