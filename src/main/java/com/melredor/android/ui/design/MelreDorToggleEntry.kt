/*
 * Immutable value describing one toggle: its labels, state, availability and change callback.
 */
package com.melredor.android.ui.design

data class MelreDorToggleEntry(
    val title: String,
    val subtitle: String? = null,
    val checked: Boolean,
    val enabled: Boolean = true,
    val onCheckedChange: (Boolean) -> Unit,
)
