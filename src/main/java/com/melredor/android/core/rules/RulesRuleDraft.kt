/*
 * Carries rule input with no checks. triggerEvent may be null, and conditionJson, priority and
 * status default to null.
 */
package com.melredor.android.core.rules

data class RulesRuleDraft(
    val name: String,
    val triggerEvent: RulesTriggerEvent?,
    val conditionJson: String? = null,
    val actionJson: String,
    val priority: Int? = null,
    val status: RulesRuleStatus? = null,
)
