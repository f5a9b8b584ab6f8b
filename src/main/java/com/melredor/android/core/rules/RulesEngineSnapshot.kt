/*
 * Holds the read state for the rules-engine route, and its constructor rejects a selected id that
 * fails isUuid or any in-flight action that is not routed. The derived properties deduplicate and
 * order the rules and executions without changing the stored lists. normalized() writes those
 * ordered views back through copy, which runs the same init checks.
 */
package com.melredor.android.core.rules

/**
 * Read state for the rules-engine route.
 *
 * Authoring availability is tracked separately from browsing through
 * [authoringStepUpAvailable].
 */
public data class RulesEngineSnapshot(
    val hasOwnerSession: Boolean,
    val surface: RulesEngineSurface = RulesEngineSurface.RuleList,
    val loadState: RulesEngineLoadState = RulesEngineLoadState.Idle,
    val rules: List<RulesRuleSummary> = emptyList(),
    val selectedRuleId: String? = null,
    val executions: List<RulesExecutionSummary> = emptyList(),
    val lastSimulation: RulesSimulationSummary? = null,
    val authoringStepUpAvailable: Boolean = false,
    val inFlightActions: Set<RulesEngineAction> = emptySet(),
    val errorCopyKey: RulesEngineErrorCopyKey? = null,
    val errorMessage: String? = null,
) {
    init {
        // This runs on every construction, including copy, so a bad id throws
        // IllegalArgumentException wherever the snapshot is built.
        require(selectedRuleId == null || isUuid(selectedRuleId)) {
            "Selected rule id must be a UUID when present."
        }
        require(inFlightActions.all { it.isRouted }) {
            "Only routed rules-engine actions can be in flight."
        }
    }

    /**
     * distinctBy keeps the first entry for each normalizedRuleId, then sorts highest priority
     * first, breaking ties by displayName and then by id; for example, priorities 5, 9, 5 order as
     * 9 and then the two 5s by name.
     */
    public val orderedRules: List<RulesRuleSummary>
        get() = rules
            .distinctBy { it.normalizedRuleId }
            .sortedWith(
                compareByDescending<RulesRuleSummary> { it.priority }
                    .thenBy { it.displayName }
                    .thenBy { it.normalizedRuleId },
            )

    /**
     * Keeps the first execution for each executionKey and otherwise preserves input order, with no
     * sorting.
     */
    public val orderedExecutions: List<RulesExecutionSummary>
        get() = executions.distinctBy { it.executionKey }

    public val normalizedSelectedRuleId: String?
        get() = selectedRuleId?.normalizedUuid()

    /**
     * Compares the normalized id on both sides and yields null when no ordered rule matches.
     */
    public val selectedRule: RulesRuleSummary?
        get() = orderedRules.firstOrNull { it.normalizedRuleId == normalizedSelectedRuleId }

    public fun normalized(): RulesEngineSnapshot {
        val normalizedRules = orderedRules
        // With no rules loaded the selection is kept; otherwise it must match a known rule.
        val normalizedSelected = normalizedSelectedRuleId
            ?.takeIf { selectedId -> normalizedRules.isEmpty() || normalizedRules.any { it.normalizedRuleId == selectedId } }

        // The stored selection becomes its normalized form, or null when it was cleared above.
        return copy(
            rules = normalizedRules,
            selectedRuleId = normalizedSelected,
            executions = orderedExecutions,
        )
    }
}
