/*
 * Renders a note that sums up the vault review schedule from a loaded Content state: the title and
 * tone show whether reviews are enabled, and the body lists two dates.
 */
package com.melredor.android.ui.vaultreview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.vault.VaultReviewReminderState
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

@Composable
fun ColumnScope.VaultReviewNote(content: VaultReviewReminderState.Content) {
    // The same enabled flag picks both this label and the tone below, green for enabled and gray
    // otherwise, so the two always agree.
    val status = stringResource(if (content.settings.enabled) R.string.vault_review_enabled else R.string.vault_review_disabled)
    // Each missing value falls back to the unavailable string on its own, so one line can show a
    // date while the other reads unavailable; a newline joins the two lines.
    MelreDorNote(
        body =
            stringResource(
                R.string.vault_review_next_review,
                content.settings.nextReviewAt ?: stringResource(R.string.state_unavailable),
            ) +
                "\n" +
                stringResource(
                    R.string.vault_review_scheduled_next_review,
                    content.settings.scheduledNextReviewAt ?: stringResource(R.string.state_unavailable),
                ),
        title = status,
        tone = if (content.settings.enabled) MelreDorTone.Green else MelreDorTone.Gray,
    )
}
