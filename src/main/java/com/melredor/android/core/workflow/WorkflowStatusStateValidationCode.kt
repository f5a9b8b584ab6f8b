/*
 * Defines the fifteen codes a workflow status state check can report, each carrying no data, so
 * only the constant name and its declaration-order ordinal distinguish them.
 */
package com.melredor.android.core.workflow

enum class WorkflowStatusStateValidationCode {
    BacklogIdMismatch,
    MissingRoutePlan,
    MetadataValidationIssue,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingOwnerBearer,
    PayloadDtosAllowed,
    MissingOwnerSelfScope,
    MissingUuidGuard,
    MissingNoExecutionGuard,
    MissingSourceBackedEnumsGuard,
    MissingSensitiveRedaction,
    MissingBlockedPayload,
    ParkedRouteMappedAsAction,
    FeatureAllowsPayloadDtos,
}
