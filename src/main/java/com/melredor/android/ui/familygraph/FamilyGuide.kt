/*
 * Holds the content of one family guide as an immutable value, with tone defaulting to Navy.
 */
package com.melredor.android.ui.familygraph

import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Only title, subtitle and icon lack defaults; the banners, section title and action fields
 * default to null, and rows and notes default to empty lists.
 */
internal data class FamilyGuide(
    val title: String,
    val subtitle: String,
    val icon: MelreDorIcon,
    val tone: MelreDorTone = MelreDorTone.Navy,
    val banner: GuideBanner? = null,
    val sectionTitle: String? = null,
    val rows: List<GuideRow> = emptyList(),
    val notes: List<GuideNote> = emptyList(),
    val trailingBanner: GuideBanner? = null,
    val actionLabel: String? = null,
    val actionRoute: FamilyRoute? = null,
)
