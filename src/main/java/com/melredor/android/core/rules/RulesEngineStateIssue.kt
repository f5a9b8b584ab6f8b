/*
 * Lists the rules-engine state issues as separate enum constants, one per condition.
 */
package com.melredor.android.core.rules

public enum class RulesEngineStateIssue {
    MissingOwnerSession,
    ActionAlreadyInFlight,
    MissingRoutePlan,
    ParkedByContract,
    RuleSelectionRequired,
    AuthoringStepUpRequired,
    CreateRuleGatewayStepUpCoverageGap,
}
