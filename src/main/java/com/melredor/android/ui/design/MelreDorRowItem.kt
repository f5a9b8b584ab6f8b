/*
 * Holds the data for one list row: a title and optional subtitle, a leading icon or initials, a
 * trailing value column, an optional status chip, and click behaviour.
 */
package com.melredor.android.ui.design

import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Only title is required; by default the row is enabled with a chevron and no click handler, its
 * leading tone is Blue and its chip tone is Green.
 */
data class MelreDorRowItem(
    val title: String,
    val subtitle: String? = null,
    // Leading affordance: an icon or initials.
    val icon: MelreDorIcon? = null,
    val initials: String? = null,
    val tone: MelreDorTone = MelreDorTone.Blue,
    // Trailing column.
    val trailingValue: String? = null,
    val trailingValueTone: MelreDorTone? = null,
    val trailingSubtitle: String? = null,
    // A small status tag.
    val chip: String? = null,
    val chipTone: MelreDorTone = MelreDorTone.Green,
    val showChevron: Boolean = true,
    val enabled: Boolean = true,
    val onClick: (() -> Unit)? = null,
)
