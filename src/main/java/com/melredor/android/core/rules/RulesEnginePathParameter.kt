/*
 * Names the path parameters a rules-engine route can carry, each with its wire name.
 */
package com.melredor.android.core.rules

enum class RulesEnginePathParameter(val wireName: String) {
    RuleId("ruleId"),
}
