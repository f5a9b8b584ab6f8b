/*
 * Appends one new blank step draft to the shared list each time it is invoked.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class AddStepAction(
    private val steps: SnapshotStateList<PlaybookStepDraft>,
) : () -> Unit {
    override fun invoke() {
        steps += PlaybookStepDraft()
    }
}
