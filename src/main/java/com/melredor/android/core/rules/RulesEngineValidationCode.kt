/*
 * Lists twelve validation codes. Ten also appear in RulesEngineStateValidationCode, while
 * MissingContractGate and MissingParkedInternalRoute exist only here.
 */
package com.melredor.android.core.rules

enum class RulesEngineValidationCode {
    MissingContractGate,
    MissingRoutePlan,
    WrongEndpointFamily,
    WrongResponseShape,
    PayloadDtosAllowed,
    MissingOwnerSelfScope,
    MissingStepUpGuard,
    MissingCreateStepUpCoverageGap,
    MissingRuleUuidGuard,
    MissingSimulationScopeGuard,
    MissingDeathSensitiveActionGuard,
    MissingParkedInternalRoute,
}
