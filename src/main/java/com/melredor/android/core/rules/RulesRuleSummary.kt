/*
 * Carries one rule's identity, trigger, status and priority, which are checked once at
 * construction so later readers need not check them again.
 */
package com.melredor.android.core.rules

data class RulesRuleSummary(
    val ruleId: String,
    val name: String,
    val triggerEvent: RulesTriggerEvent,
    val status: RulesRuleStatus = RulesRuleStatus.Draft,
    val priority: Int = 0
) {
    init {
        require(isUuid(ruleId)) { "Rule id must be a UUID." }
        require(name.isNotBlank()) { "Rule name cannot be blank." }
        require(priority >= 0) { "Rule priority cannot be negative." }
    }

    val normalizedRuleId: String
        get() = ruleId.normalizedUuid()

    /**
     * Only this getter trims whitespace; equality and copy still use the untrimmed name.
     */
    val displayName: String
        get() = name.trim()
}
