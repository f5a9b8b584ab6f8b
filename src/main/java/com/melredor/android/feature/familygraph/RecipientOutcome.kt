package com.melredor.android.feature.familygraph

/** What one recipient would end up with. */
data class RecipientOutcome(
    val nomineeId: String,
    /** Display label for the recipient. */
    val label: String,
    /** Whether this is a primary recipient. */
    val primary: Boolean = false,
    /** The asset ids routed to them. */
    val assets: List<String> = emptyList(),
    /** Findings that block this recipient. */
    val blockers: List<LegacyFinding> = emptyList(),
    /** Whether this recipient would receive under the plan. */
    val wouldReceive: Boolean = false,
)
