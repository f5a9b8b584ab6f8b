/*
 * Names rules-engine guardrails covering owner bearer and gateway step-up, self-scoped identity,
 * rule id paths, redaction of condition, action, payload and execution data, gating of
 * death-sensitive actions, activation cooldown and owner-id scoping for simulation; the constants
 * carry no data or behaviour here.
 */
package com.melredor.android.core.rules

enum class RulesEngineGuardrail {
    OwnerBearerRequired,
    GatewayStepUpRequiredForNestedMutations,
    CreateRuleGatewayStepUpCoverageGap,
    JwtSubjectSelfScoped,
    RuleUuidPathRequired,
    PlainJsonControllerResponse,
    BlockPayloadDtos,
    RedactConditionJson,
    RedactActionJson,
    RedactEventPayload,
    RedactExecutionDetails,
    SourceBackedEnumsOnly,
    DeathSensitiveActionsRequireDeathVerifiedOrSharesReleased,
    ActivationCooldownObserved,
    NoClientSideRuleExecution,
    InternalRuleEvaluateScopeRequiredForCrossOwnerSimulation,
    OwnerIdIgnoredForNormalSimulation,
    SimulationOwnerIdMustNotBeSentByCustomerAndroid,
}
