package com.melredor.android.ui.smartscan

import androidx.compose.runtime.MutableState

/**
 * Named UI wrapper -- a plain state setter (stores the new-tag draft text).
 */
internal class UpdateNewTag(
    private val newTag: MutableState<String>,
) : (String) -> Unit {
    /**
     * Stores the raw draft. Normalising happens only when the tag is added.
     */
    override fun invoke(it: String) {
        newTag.value = it
    }
}
