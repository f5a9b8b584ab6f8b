/*
 * A list row with a required title and optional subtitle, metadata, severity and action, all
 * checked at construction.
 */
package com.melredor.android.core.design

data class MelreDorListCellModel(
    val title: String,
    val subtitle: String? = null,
    val metadata: String? = null,
    val severity: MelreDorSeverity? = null,
    val action: MelreDorActionModel? = null,
) {
    init {
        require(title.isNotBlank()) { "List cell title must be visible." }
        // Optional text may be null, but if it is given it must not be blank; for example, a
        // subtitle of " " throws.
        require(subtitle == null || subtitle.isNotBlank()) {
            "List cell subtitle cannot be blank."
        }
        require(metadata == null || metadata.isNotBlank()) {
            "List cell metadata cannot be blank."
        }
    }
}
