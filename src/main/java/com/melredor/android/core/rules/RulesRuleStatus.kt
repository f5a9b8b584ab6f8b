/*
 * Lists the seven values a rule status can take; RulesRuleDraft.status may also be null.
 */
package com.melredor.android.core.rules

enum class RulesRuleStatus {
    PendingActivation,
    Active,
    PendingDeactivation,
    Inactive,
    Suspended,
    Disabled,
    Draft,
}
