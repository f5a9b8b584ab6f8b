/*
 * Maps each body field to the exact key string used on the wire, so renaming a constant leaves its
 * key unchanged.
 */
package com.melredor.android.core.rules

enum class RulesEngineBodyField(val wireName: String) {
    Name("name"),
    TriggerEvent("triggerEvent"),
    ConditionJson("conditionJson"),
    ActionJson("actionJson"),
    Priority("priority"),
    Status("status"),
    EventPayload("eventPayload"),
    OwnerId("ownerId"),
}
