package com.melredor.android.feature.rules

/**
 * Flags rule conflicts across the active rule set.
 *
 * Heuristics:
 *  - SAME_PRIORITY: two+ active rules on one trigger share a priority, so the
 *    order between them is undefined.
 *  - SHADOWED: an unconditional rule sits at priority N while a conditional rule
 *    on the same trigger sits behind it at a worse (larger) priority.
 *  - DIVERGENT_INHERITANCE: two+ rules with a releasing action name different
 *    targets.
 */
object RuleConflicts {

    /** Actions whose target must not diverge within one trigger. */
    private val RELEASING_ACTIONS = setOf(
        ActionType.GRANT_VAULT_ACCESS,
        ActionType.RELEASE_KEY_SHARE,
        ActionType.NOTIFY_NOMINEE,
    )

    fun find(rules: List<RuleResponse>): List<RuleConflict> {
        // Only ACTIVE rules are checked. Pending, suspended, disabled and draft rules never
        // produce a conflict.
        val active = rules.filter { it.status == RuleStatus.ACTIVE }
        // Conflicts are only looked for among rules that share a trigger. Results come out grouped
        // by trigger, in order of each trigger's first appearance.
        return active.groupBy { it.triggerEvent }.flatMap { (trigger, group) ->
            conflictsWithin(trigger, group)
        }
    }

    private fun conflictsWithin(
        trigger: TriggerEvent,
        group: List<RuleResponse>,
    ): List<RuleConflict> {
        // Every heuristic needs at least two rules, so a lone rule is skipped.
        if (group.size < 2) return emptyList()
        val out = mutableListOf<RuleConflict>()

        // SAME_PRIORITY — ties make firing order undefined.
        group.groupBy { it.priority }
            .filterValues { it.size > 1 }
            .forEach { (_, tied) ->
                out += RuleConflict(
                    kind = RuleConflict.Kind.SAME_PRIORITY,
                    triggerEvent = trigger,
                    ruleNames = tied.map { it.name }.sorted(),
                )
            }

        // SHADOWED — an unconditional rule at priority N while a conditional rule
        // on the same trigger sits at a worse (larger) priority behind it.
        val unconditional = group.filter { it.conditionJson.isNullOrBlank() }
        if (unconditional.isNotEmpty()) {
            // A lower number fires first. Only the earliest unconditional rule matters: with
            // unconditional rules at 2 and 5 and conditional ones at 3 and 7, both 3 and 7 are
            // flagged.
            val firstFiring = unconditional.minOf { it.priority }
            val shadowed = group.filter {
                // Strict comparison, so a conditional rule tied with firstFiring is not flagged
                // here.
                it.priority > firstFiring && !it.conditionJson.isNullOrBlank()
            }
            if (shadowed.isNotEmpty()) {
                out += RuleConflict(
                    kind = RuleConflict.Kind.SHADOWED,
                    triggerEvent = trigger,
                    ruleNames = shadowed.map { it.name }.sorted(),
                )
            }
        }

        out += divergentInheritance(trigger, group)
        return out
    }

    private fun divergentInheritance(
        trigger: TriggerEvent,
        group: List<RuleResponse>,
    ): List<RuleConflict> {
        val releasing = group.filter {
            RuleActionJson.type(it.actionJson) in RELEASING_ACTIONS
        }
        // Releasing rules with a null or blank target are neither counted nor named.
        val targeted = releasing.filter { !RuleActionJson.target(it.actionJson).isNullOrBlank() }
        val distinctTargets = targeted.map { RuleActionJson.target(it.actionJson) }.distinct()
        // A single shared target is consistent, so it is not a conflict.
        if (distinctTargets.size < 2) return emptyList()
        // Names every targeted releasing rule, including those that agree, in one conflict per
        // trigger.
        return listOf(
            RuleConflict(
                kind = RuleConflict.Kind.DIVERGENT_INHERITANCE,
                triggerEvent = trigger,
                ruleNames = targeted.map { it.name }.sorted(),
            ),
        )
    }

    /** Sorts by priority ascending, tie-broken by name. */
    fun byPriority(rules: List<RuleResponse>): List<RuleResponse> =
        rules.sortedWith(compareBy({ it.priority }, { it.name }))
}
