/*
 * Builds sample screen sections for a developer portal that show how long values, missing
 * translations and grouped alerts are presented with the MelreDor design components. Each section
 * is a composable lambda stored as a property of one object. The "Block" properties wrap content
 * lambdas in MelreDorBlockColumn, and those content lambdas are ColumnScope extensions, so they
 * can only be invoked from inside a column. The long-values path nests three levels:
 * longValuesBlock calls longValuesRules, which renders longValuesSample inside a card.
 */
package com.melredor.android.ui.developer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Because the samples are properties rather than functions, each lambda is created once when the
 * object initializes and can be passed around as a value.
 */
object DeveloperPortalScreenBlocks {
    /**
     * Has no ColumnScope receiver, unlike the other properties, so it can be called from any
     * composable content, such as the card body in longValuesRules.
     */
    val longValuesSample: @Composable () -> Unit =
        @Composable {
            // fillMaxWidth limits each Text to the available width, so long strings wrap inside
            // the card instead of being measured at their full single-line length.
            Column(
                Modifier.fillMaxWidth().padding(MelreDorSpace.md)
            ) {
                // No maxLines or overflow is set here, so the name wraps onto as many lines as it
                // needs, matching the "Never truncated" row for names.
                Text(
                    "Alexandra Maximiliana Featherstonehaugh-Worthington",
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    "Nominee · Chennai · verified",
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall
                )
                // Spacing is xs between a value and its detail line and m between groups, so the
                // name block, bank block and description read as separate items.
                Spacer(Modifier.height(MelreDorSpace.m))
                Text(
                    "The Cosmos Co-operative Bank Limited, Sadashiv Peth",
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall
                )
                Spacer(Modifier.height(MelreDorSpace.xs))
                // The amount uses lakh and crore digit grouping and a larger style than the names,
                // and like the name it has no line limit.
                Text(
                    "₹1,24,00,000",
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                // This is the only Text in the sample with a line limit: from the third line
                // onward the text is dropped and the second line ends in an ellipsis.
                Text(
                    "A long description is allowed to be cut. This one runs well past two lines " +
                        "so you can see the ellipsis take over exactly where the rule says it " +
                        "should, while the name and amount above are never shortened.",
                    color = MelreDorPalette.muted,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }

    val longValuesRules: @Composable ColumnScope.() -> Unit =
        @Composable {
            // This card shows longValuesSample itself, so the key-value rules below describe the
            // sample right above them.
            MelreDorBlockCard { longValuesSample() }
            // Rows render in list order, and the values must stay in step with the sample: only
            // the description Text carries maxLines = 2.
            MelreDorKeyValueCard(
                listOf(
                    "Names" to "Never truncated",
                    "Amounts" to "Never truncated",
                    "Descriptions" to "Two lines",
                    "Titles" to "Wrap, not clip"
                ),
                title = "Truncation rules"
            )
            MelreDorNote(
                "People's names and money figures wrap rather than clip. Everything " +
                    "else can be cut; those two cannot.",
                title = "A name is never shortened with an ellipsis",
                tone = MelreDorTone.Purple
            )
        }

    val longValuesBlock: @Composable ColumnScope.() -> Unit =
        @Composable {
            MelreDorBlockColumn { longValuesRules() }
        }

    /**
     * The two rows contrast a translated title in Devanagari, marked with a green chip, with an
     * English fallback, marked with an orange chip. Neither row shows a chevron.
     */
    val translationFallbackRows: @Composable ColumnScope.() -> Unit =
        @Composable {
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "जीवन संकेत दर्ज किया गया",
                        chip = "Translated",
                        chipTone = MelreDorTone.Green,
                        showChevron = false
                    ),
                    MelreDorRowItem(
                        title = "Probate pack",
                        chip = "Shown in English",
                        chipTone = MelreDorTone.Orange,
                        showChevron = false
                    )
                )
            )
            // States the fallback rule the rows illustrate: a missing translation shows the
            // English text rather than a blank label.
            MelreDorNote(
                "We never ship an empty label. If a translation is missing, the " +
                    "English shows and it is flagged for us, not hidden from you.",
                title = "A blank string is worse than English",
                tone = MelreDorTone.Teal
            )
        }

    val missingTranslationBlock: @Composable ColumnScope.() -> Unit =
        @Composable {
            MelreDorBlockColumn { translationFallbackRows() }
        }

    /**
     * Blue tone with the bell icon introduces the grouped list that follows in
     * everythingAtOnceBlock.
     */
    val groupedAlertsBanner: @Composable ColumnScope.() -> Unit =
        @Composable {
            MelreDorBanner(
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.BELL,
                title = "We have grouped these deliberately",
                body = "Collapsed into one screen, ordered by consequence."
            )
        }

    /**
     * The displayed rank comes only from list order. The "1st", "2nd" and "3rd" chips and the red,
     * orange, blue tones are written by hand, so reordering the list without editing them would
     * leave mismatched labels.
     */
    val consequenceOrderRows: @Composable ColumnScope.() -> Unit =
        @Composable {
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = "A nominee flagged a change you made",
                        subtitle = "Needs an answer today",
                        icon = MelreDorIcon.ALERT,
                        tone = MelreDorTone.Red,
                        chip = "1st",
                        chipTone = MelreDorTone.Red,
                        showChevron = false
                    ),
                    MelreDorRowItem(
                        title = "Check-in due in 2 days",
                        subtitle = "Two seconds",
                        icon = MelreDorIcon.CLOCK,
                        tone = MelreDorTone.Orange,
                        chip = "2nd",
                        chipTone = MelreDorTone.Orange,
                        showChevron = false
                    ),
                    MelreDorRowItem(
                        title = "Card expiring next month",
                        subtitle = "No rush",
                        icon = MelreDorIcon.CARD,
                        tone = MelreDorTone.Blue,
                        chip = "3rd",
                        chipTone = MelreDorTone.Blue,
                        showChevron = false
                    )
                )
            )
            MelreDorNote(
                "They are collapsed into one, ordered by consequence. An app about " +
                    "death should not behave like a shopping app.",
                title = "We will never send you three push notifications",
                tone = MelreDorTone.Navy
            )
        }

    /**
     * The banner and the rows each get their own block column, with the section title placed
     * between them outside either column.
     */
    val everythingAtOnceBlock: @Composable ColumnScope.() -> Unit =
        @Composable {
            MelreDorBlockColumn { groupedAlertsBanner() }
            MelreDorSectionTitle("Ordered by consequence")
            MelreDorBlockColumn { consequenceOrderRows() }
        }

}
