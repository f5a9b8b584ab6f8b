package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableIntState

/** Stores the index of the selected review decision. */
internal class DecisionIndexSetter(private val decisionIndex: MutableIntState) : (Int) -> Unit {
    /**
     * No range check here; SubmitReviewAction indexes DECISIONS with this value.
     */
    override fun invoke(p1: Int) {
        decisionIndex.intValue = p1
    }
}
