/*
 * Leaves edit mode by clearing the shared editing flag, keeping typed values untouched.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

internal class LegacyRelationshipCancelAction(
    private val editing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        editing.value = false
    }
}
