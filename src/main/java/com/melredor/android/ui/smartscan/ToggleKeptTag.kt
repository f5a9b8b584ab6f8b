package com.melredor.android.ui.smartscan

import androidx.compose.runtime.MutableState

/**
 * Named UI wrapper -- a mutable-state toggle (add/remove a tag from the kept set).
 */
internal class ToggleKeptTag(
    private val keptTags: MutableState<Set<String>>,
) : (String) -> Unit {
    /**
     * Removes the tag if it is kept and adds it otherwise. Because this is a set, adding never
     * duplicates a tag.
     */
    override fun invoke(tag: String) {
        keptTags.value =
            if (keptTags.value.contains(tag)) keptTags.value - tag else keptTags.value + tag
    }
}
