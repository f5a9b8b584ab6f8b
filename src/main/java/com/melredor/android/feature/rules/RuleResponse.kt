/*
 * Describes one rule; RuleConflicts groups rules by trigger and priority, and treats a null or
 * blank condition as unconditional.
 */
package com.melredor.android.feature.rules

data class RuleResponse(
    val ruleId: String,
    val userId: String,
    val name: String,
    val triggerEvent: TriggerEvent,
    /** Raw action JSON, read through RuleActionJson. */
    val actionJson: String,
    val priority: Int,
    val status: RuleStatus,
    val conditionJson: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val activationScheduledAt: String? = null,
)
