/*
 * Describes a tappable action. The content description defaults to the label, and construction
 * throws IllegalArgumentException if either one is blank.
 */
package com.melredor.android.core.design

data class MelreDorActionModel(
    val label: String,
    val style: MelreDorActionStyle = MelreDorActionStyle.Primary,
    val enabled: Boolean = true,
    val loading: Boolean = false,
    val contentDescription: String = label,
) {
    init {
        require(label.isNotBlank()) { "Action label must be visible." }
        // This is checked separately because a caller can pass a blank description explicitly.
        require(contentDescription.isNotBlank()) {
            "Action content description must be available."
        }
    }
}
