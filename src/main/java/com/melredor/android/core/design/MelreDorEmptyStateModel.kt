/*
 * Content for an empty screen: a title, an explanation and an optional action. A blank title or
 * detail throws IllegalArgumentException.
 */
package com.melredor.android.core.design

data class MelreDorEmptyStateModel(
    val title: String,
    val detail: String,
    val action: MelreDorActionModel? = null,
) {
    init {
        require(title.isNotBlank()) { "Empty state title must be visible." }
        require(detail.isNotBlank()) { "Empty state detail must explain the state." }
    }
}
