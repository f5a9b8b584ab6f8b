package com.melredor.android.feature.rules

/** A potential conflict between rules, reported for a trigger event. */
data class RuleConflict(
    val kind: Kind,
    val triggerEvent: TriggerEvent,
    /** Names of the rules involved. */
    val ruleNames: List<String>,
) {
    /**
     * Each conflict has one kind, covering all the rules in ruleNames.
     */
    enum class Kind {
        SAME_PRIORITY,
        SHADOWED,
        DIVERGENT_INHERITANCE,
    }
}
