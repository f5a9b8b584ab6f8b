/*
 * Composable content that draws a card with a single purple row leading to the advisers directory.
 * Tapping the row calls the open callback given at construction.
 */
package com.melredor.android.ui.contacts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

private class ContactsScreenAdvisersContent(
    private val open: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // A one-element list reuses the shared rows-card layout, even though only one entry is
        // shown.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = "Advisers directory",
                    subtitle = "People your family should call",
                    icon = MelreDorIcon.GAVEL,
                    tone = MelreDorTone.Purple,
                    onClick = open,
                ),
            ),
        )
    }
}
