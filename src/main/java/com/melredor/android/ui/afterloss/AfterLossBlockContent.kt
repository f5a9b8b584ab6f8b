/*
 * Renders the after-loss block as one card of five tappable rows, each opening one guide page by
 * writing it into a MutableState the caller owns. Control flows one way: a tap sets
 * openGuide.value, and whoever reads that state decides what to show; nothing here clears it back
 * to null.
 */
package com.melredor.android.ui.afterloss

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Each onClick is wrapped in remember with no keys, so every row keeps the lambda built on first
 * composition instead of receiving a new one on each recomposition.
 */
@Composable
internal fun ColumnScope.AfterLossBlockContent(openGuide: MutableState<AfterLossGuidePage?>) {
    // List order is display order; for example, tapping the fourth row sets openGuide.value to
    // AfterLossGuidePage.WHERE.
    MelreDorRowsCard(
        listOf(
            MelreDorRowItem("Notification letters", "The letters most families need first", MelreDorIcon.MAIL, onClick = remember { { openGuide.value = AfterLossGuidePage.LETTERS } }),
            MelreDorRowItem("Funeral & immediate costs", "Money you can reach in the first days", MelreDorIcon.WALLET, onClick = remember { { openGuide.value = AfterLossGuidePage.FUNERAL } }),
            MelreDorRowItem("What is frozen", "Why accounts lock, and for how long", MelreDorIcon.LOCK, onClick = remember { { openGuide.value = AfterLossGuidePage.FROZEN } }),
            MelreDorRowItem("Where things are", "The physical world, mapped", MelreDorIcon.PIN, onClick = remember { { openGuide.value = AfterLossGuidePage.WHERE } }),
            MelreDorRowItem("One year on", "A single, optional reminder", MelreDorIcon.STAR, onClick = remember { { openGuide.value = AfterLossGuidePage.ONE_YEAR } }),
        )
    )
}
