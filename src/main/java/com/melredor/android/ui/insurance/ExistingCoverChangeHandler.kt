/*
 * Wraps the existing-cover state so each text change goes, with that state, to updateExistingCover
 * unaltered.
 */
package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

/**
 * Routes existing-cover input changes through [updateExistingCover].
 */
internal class ExistingCoverChangeHandler(
    private val existingCover: MutableState<String>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        updateExistingCover(existingCover, text)
    }
}
