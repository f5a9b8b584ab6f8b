/*
 * Shows a card of four tappable rows, one per digital-afterlife topic, and each row writes its own
 * DigitalAfterlifeChild value into a MutableState that the caller supplies. Whatever composable
 * reads that state decides what appears next. This class only assigns to it and never reads or
 * clears it.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The nullable type lets the caller hold no selection, but every click here assigns a non-null
 * value.
 */
internal class DigitalPlanRowsContent(
    val child: MutableState<DigitalAfterlifeChild?>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    title = "Email succession",
                    subtitle = "The master key \u2014 plan this first",
                    icon = MelreDorIcon.MAIL,
                    tone = MelreDorTone.Blue,
                    onClick = remember {
                        {
                            // Each remember keeps its lambda across recompositions, so the row
                            // receives the same onClick instance each time. The lambda captures
                            // the MutableState itself, so its write reaches whatever observes
                            // child.
                            child.value = DigitalAfterlifeChild.EmailSuccession
                        }
                    }
                ),
                MelreDorRowItem(
                    title = "Photos & memories",
                    subtitle = "The loss nobody budgets for",
                    icon = MelreDorIcon.CAMERA,
                    tone = MelreDorTone.Purple,
                    onClick = remember {
                        {
                            child.value = DigitalAfterlifeChild.Photos
                        }
                    }
                ),
                MelreDorRowItem(
                    title = "Tax after death",
                    subtitle = "What nobody warns families about",
                    icon = MelreDorIcon.GAVEL,
                    tone = MelreDorTone.Navy,
                    onClick = remember { { child.value = DigitalAfterlifeChild.Tax } }
                ),
                MelreDorRowItem(
                    title = "Digital handover pack",
                    subtitle = "For your digital executor",
                    icon = MelreDorIcon.DOWNLOAD,
                    tone = MelreDorTone.Green,
                    onClick = remember {
                        {
                            child.value = DigitalAfterlifeChild.Handover
                        }
                    }
                ),
            ),
        )
    }
}
