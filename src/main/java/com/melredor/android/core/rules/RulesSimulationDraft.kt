/*
 * Holds simulation input with no init checks, so the trigger event may be null.
 */
package com.melredor.android.core.rules

data class RulesSimulationDraft(
    val triggerEvent: RulesTriggerEvent?,
    val eventPayloadJson: String,
    val ownerId: String? = null,
    val callerHasInternalRuleEvaluateScope: Boolean = false
)
