package com.melredor.android.ui.design

/**
 * A single choice option: a title with optional subtitle and trailing text.
 */
data class MelreDorChoiceEntry(val title: String, val subtitle: String? = null, val trailing: String? = null)
