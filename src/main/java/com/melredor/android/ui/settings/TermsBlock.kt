/*
 * Renders a single-row card that opens the "terms" route through onOpenRoute. The class keeps no
 * state.
 */
package com.melredor.android.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class TermsBlock(
    private val onOpenRoute: (String) -> Unit
) {
    @Composable
    fun ColumnScope.Content() {
        MelreDorRowsCard(
            items = listOf(
                MelreDorRowItem(
                    title = "Terms, privacy and data processing",
                    subtitle = "The documents that govern your account",
                    icon = MelreDorIcon.BOOK,
                    tone = MelreDorTone.Gray,
                    onClick = { onOpenRoute("terms") }
                )
            )
        )
    }
}
