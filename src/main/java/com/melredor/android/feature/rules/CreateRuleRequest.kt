package com.melredor.android.feature.rules

/** [actionJson] is the raw action JSON string, kept opaque here. */
data class CreateRuleRequest(
    val name: String,
    val triggerEvent: TriggerEvent,
    val actionJson: String,
    val conditionJson: String? = null,
    val priority: Int? = null,
)
