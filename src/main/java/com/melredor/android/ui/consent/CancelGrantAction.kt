package com.melredor.android.ui.consent

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.consent.ConsentResponse

/**
 * "Cancel": close the form; if it was opened for an edit, also report the edit as done.
 */
internal class CancelGrantAction(
    private val editing: ConsentResponse?,
    private val onEditDone: () -> Unit,
    private val open: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Fields are not reset, so reopening keeps the entries; only an edit is reported done.
     */
    override operator fun invoke() {
        open.value = false
        if (editing != null) onEditDone()
    }
}
