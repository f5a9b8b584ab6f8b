package com.melredor.android.ui.readiness

import com.melredor.android.feature.readiness.RuleCounts
import com.melredor.android.feature.rules.RuleResponse

/** Total automation rules + how many have the status named ACTIVE. */
internal object RuleCountsMapper : (List<RuleResponse>) -> RuleCounts {
    /**
     * Compares status.name exactly, so unlike the nominee and consent checks it is case-sensitive.
     */
    override fun invoke(list: List<RuleResponse>) = RuleCounts(
        total = list.size,
        active = list.count { it.status.name == "ACTIVE" },
    )
}
