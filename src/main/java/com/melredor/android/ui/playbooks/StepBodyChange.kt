package com.melredor.android.ui.playbooks

import androidx.compose.runtime.snapshots.SnapshotStateList

/** The step body callback of one editor step. */
internal class StepBodyChange(
    private val steps: SnapshotStateList<PlaybookStepDraft>,
    private val index: Int,
    private val step: PlaybookStepDraft,
) : (String) -> Unit {
    override fun invoke(value: String) {
        // Copies the captured step, not steps[index]; an out-of-range index throws.
        steps[index] = step.copy(description = value)
    }
}
