/*
 * Every field is nullable and defaults to null, so callers set only the fields they want to
 * change.
 */
package com.melredor.android.feature.rules

data class UpdateRuleRequest(
    val name: String? = null,
    val triggerEvent: TriggerEvent? = null,
    val conditionJson: String? = null,
    val actionJson: String? = null,
    val priority: Int? = null,
)
