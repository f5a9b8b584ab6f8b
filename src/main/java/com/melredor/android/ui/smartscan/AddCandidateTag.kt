package com.melredor.android.ui.smartscan

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.smartscan.SmartScanFiling

/**
 * Named UI wrapper -- the coupled mutable-state transitions of the add-tag action
 * (normalise + append the draft to candidates, append it to the kept set, clear the
 * draft).
 */
internal class AddCandidateTag(
    private val candidateTags: MutableState<List<String>>,
    private val newTag: MutableState<String>,
    private val keptTags: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        val merged = SmartScanFiling.normaliseTags(candidateTags.value + newTag.value)
        // The last entry of the normalised merged list is taken as the new tag. If it is already a
        // candidate, neither the candidates nor the kept set change.
        val added = merged.lastOrNull()
        if (added != null && !candidateTags.value.contains(added)) {
            candidateTags.value = merged
            keptTags.value = keptTags.value + added
        }
        // The draft is cleared whether or not a tag was added.
        newTag.value = ""
    }
}
