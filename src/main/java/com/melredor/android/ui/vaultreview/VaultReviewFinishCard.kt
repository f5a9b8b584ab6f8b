/*
 * Shows a single tappable navy row with a shield-check icon that prompts the user to finish
 * setting up the vault.
 */
package com.melredor.android.ui.vaultreview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
fun ColumnScope.VaultReviewFinishCard(open: () -> Unit) {
    // The open callback becomes the row's click handler unchanged, so what happens on tap is
    // decided by the caller.
    MelreDorRowsCard(
        items =
            listOf(
                MelreDorRowItem(
                    title = "Finish your vault",
                    subtitle = "See what's left to set up",
                    icon = MelreDorIcon.SHIELD_CHECK,
                    tone = MelreDorTone.Navy,
                    onClick = open,
                ),
            ),
    )
}
