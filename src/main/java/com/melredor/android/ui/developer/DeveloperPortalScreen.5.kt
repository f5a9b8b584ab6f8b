package com.melredor.android.ui.developer

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSpace

/**
 * The header text is written by hand rather than taken from the queue, so "3 things" and "Three
 * notifications" must be edited whenever the list below changes size.
 */
@Composable
private fun EverythingAtOnceScreen(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        eyebrow = "3 things need you",
        title = "Design system",
        supporting = "Three notifications, one screen, ordered by what actually matters.",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        // nextItem is passed separately, not taken from queue.first(). Its title repeats the first
        // entry's title, but its body differs, so keep them matched by hand.
        MelreDorEverythingAtOnce(
            queue = listOf(
                MelreDorEverythingQueueItem("Reply to Diana", "Waiting on you since Monday."),
                MelreDorEverythingQueueItem("Pay electric bill", "Due tomorrow. Balance current."),
                MelreDorEverythingQueueItem("Confirm dentist time", "Thursday at 2pm is holding."),
            ),
            nextItem = MelreDorEverythingQueueItem(
                title = "Reply to Diana",
                body = "Tap the mute toggle if you want Noor off for the reading round.",
            ),
            brief = "Queue pressure is moderate. The first two items are urgency 3. The third is softer and can wait for a quieter pass.",
        )
    }
}

/**
 * Shows the value unmasked as plain text. The card keeps no visibility state, so it stays on
 * screen until the caller acts on onDismiss.
 */
@Composable
fun SecretCard(
    title: String,
    value: String,
    onDismiss: () -> Unit,
) {
    // Read here because LocalContext.current is only readable during composition, not inside the
    // onClick lambda below.
    val context = LocalContext.current
    MelreDorBlockCard(tone = MelreDorPalette.toneGoldTint) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                text = value,
                style = MaterialTheme.typography.bodyMedium,
                color = MelreDorPalette.ink,
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                text = stringResource(R.string.developer_secret_warning),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // Both buttons use weight 1f, so they split whatever width remains after the spacer
            // equally.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // If getSystemService returns null, the safe call skips the copy and nothing tells
                // the user.
                MelreDorButton(
                    label = stringResource(R.string.developer_secret_copy),
                    onClick = {
                        // Puts the secret value on the system clipboard
                        val clipboard = context.getSystemService(ClipboardManager::class.java)
                        clipboard?.setPrimaryClip(ClipData.newPlainText(null, value))
                    },
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(MelreDorSpace.m))
                MelreDorButton(
                    label = stringResource(R.string.developer_secret_dismiss),
                    onClick = onDismiss,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
    }
}
