/*
 * Callback that opens the form for a new record.
 */
package com.melredor.android.ui.petcare

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyObjectResponse

private class ResetAndShowForm(
    private val editing: MutableState<LegacyObjectResponse?>,
    private val showForm: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Clearing editing first makes a later save create rather than update.
        editing.value = null
        showForm.value = true
    }
}
