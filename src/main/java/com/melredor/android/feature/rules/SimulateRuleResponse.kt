/*
 * Simulation result: matched-rule count, actions that would fire, and a dry-run flag.
 */
package com.melredor.android.feature.rules

data class SimulateRuleResponse(val userId: String, val rulesMatched: Int, val actionsWouldFire: List<String>, val dryRun: Boolean)
