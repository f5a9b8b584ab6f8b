/*
 * Names the outcomes a rules-engine state validation can report, as 18 plain constants. Ten of
 * them also appear in RulesEngineValidationCode, and others such as BacklogIdMismatch exist only
 * here.
 */
package com.melredor.android.core.rules

enum class RulesEngineStateValidationCode {
    BacklogIdMismatch,
    MissingRoutePlan,
    MetadataValidationIssue,
    WrongEndpointFamily,
    WrongResponseShape,
    MissingOwnerBearer,
    PayloadDtosAllowed,
    MissingOwnerSelfScope,
    MissingStepUpGuard,
    MissingCreateStepUpCoverageGap,
    MissingRuleUuidGuard,
    MissingNoExecutionGuard,
    MissingSimulationScopeGuard,
    MissingDeathSensitiveActionGuard,
    MissingSensitiveRedaction,
    MissingBlockedPayload,
    ParkedRouteMappedAsAction,
    FeatureAllowsPayloadDtos,
}
