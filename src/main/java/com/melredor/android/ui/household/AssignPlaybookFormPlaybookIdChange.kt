package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/**
 * Assign form: updates the playbook id field.
 */
internal class AssignPlaybookFormPlaybookIdChange(private val playbookId: MutableState<String>) : (String) -> Unit {
    /**
     * Stored raw; the assign submit trims it before passing it on.
     */
    override fun invoke(it: String) {
        setPlaybookId(playbookId, it)
    }
}
