/*
 * Renders a FamilyGuide as a vertical stack of design-system blocks spaced by
 * MelreDorSpace.blockGap, in a fixed order: leading banner, subheading, rows card, notes, trailing
 * banner, then a button. The guide and an optional click callback are fixed at construction, and
 * invoke reads them each time it composes, so a block is drawn only when its data is present.
 */
package com.melredor.android.ui.familygraph

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSpace

internal class FamilyGuideCardContent(
    private val guide: FamilyGuide,
    private val action: (() -> Unit)?,
) {
    @Suppress("UNUSED_PARAMETER", "unused")
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.blockGap)) {
            // The leading and trailing banners map the same fields, with the banner's subtitle
            // passed as the body.
            guide.banner?.let { banner ->
                MelreDorBanner(
                    title = banner.title,
                    body = banner.subtitle,
                    tone = banner.tone,
                    icon = banner.icon,
                )
            }
            guide.sectionTitle?.let { GuideSubheading(it) }
            // An empty row list draws no card at all, rather than an empty one.
            if (guide.rows.isNotEmpty()) {
                MelreDorRowsCard(
                    items = guide.rows.map { row ->
                        MelreDorRowItem(
                            title = row.title,
                            subtitle = row.subtitle,
                            icon = row.icon,
                            initials = row.initials,
                            chip = row.chip,
                            chipTone = row.chipTone,
                            tone = row.tone,
                        )
                    },
                )
            }
            // Each note becomes its own block in list order, and an empty list adds nothing.
            guide.notes.forEach { note ->
                MelreDorNote(body = note.body, title = note.title, tone = note.tone)
            }
            guide.trailingBanner?.let { banner ->
                MelreDorBanner(
                    title = banner.title,
                    body = banner.subtitle,
                    tone = banner.tone,
                    icon = banner.icon,
                )
            }
            // The button needs both a label and a callback, so either one being null hides it.
            guide.actionLabel?.let { label ->
                action?.let {
                    MelreDorButton(
                        label = label,
                        onClick = it,
                        variant = MelreDorButtonVariant.Secondary,
                    )
                }
            }
        }
    }
}
