/*
 * Describes a loading state and derives the phrase announced to assistive tech from its label,
 * rejecting blank labels.
 */
package com.melredor.android.core.design

data class MelreDorLoadingStateModel(
    val label: String,
    val blocksInteraction: Boolean,
) {
    /**
     * Fixed when the instance is built; copy() rebuilds it from the new values.
     */
    val semanticAnnouncement: String = if (blocksInteraction) {
        "$label. Interaction is paused."
    } else {
        "$label. You can keep using this screen."
    }

    init {
        require(label.isNotBlank()) { "Loading label must be visible to assistive tech." }
    }
}
