/*
 * Names validation failures for a rule draft or simulation input, such as a blank name, negative
 * priority or misplaced owner id.
 */
package com.melredor.android.core.rules

enum class RulesEngineDraftIssue {
    BlankName,
    MissingTriggerEvent,
    BlankActionJson,
    NegativePriority,
    DeathSensitiveActionBlockedForTrigger,
    BlankSimulationPayload,
    InvalidSimulationOwnerId,
    CustomerSimulationMustNotSendOwnerId,
    CrossOwnerSimulationRequiresInternalScope,
}
