package com.melredor.android.ui.developer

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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.developer.WebhookResponse
import com.melredor.android.feature.developer.WebhookStatus
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone

// Draws one webhook as a card, with its address, events, description, status and action buttons.
@Composable
private fun WebhookCard(
    hook: WebhookResponse,
    enabled: Boolean,
    onRotate: () -> Unit,
    onPause: () -> Unit,
    onResume: () -> Unit,
    onDelete: () -> Unit,
) {
    // Only ACTIVE counts as active; every other status gets a gray chip and a Resume button.
    val active = hook.status == WebhookStatus.ACTIVE
    MelreDorBlockCard {
        Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Text(hook.url, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(hook.events, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
            // The spacer sits inside let so a null description leaves no extra gap.
            hook.description?.let {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(it, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // Shows the enum constant's name as is, not a string resource.
            MelreDorStatusChip(hook.status.name, if (active) MelreDorTone.Green else MelreDorTone.Gray)
            Spacer(Modifier.height(MelreDorSpace.m))
            Row(Modifier.fillMaxWidth()) {
                // Equal weights split the row evenly between Rotate and Pause/Resume.
                MelreDorButton(stringResource(R.string.developer_rotate), onRotate, Modifier.weight(1f), variant = MelreDorButtonVariant.Secondary, enabled = enabled)
                Spacer(Modifier.width(MelreDorSpace.m))
                // One button toggles between pausing and resuming, depending on the current status.
                val pauseResumeLabel = stringResource(if (active) R.string.developer_pause else R.string.developer_resume)
                // Keyed on active and both callbacks so the cached lambda is rebuilt when the
                // status flips or a new callback arrives; without the keys the button would keep
                // calling the branch chosen on first composition.
                val pauseResumeAction = remember(active, onPause, onResume) {
                    { if (active) onPause() else onResume() }
                }
                MelreDorButton(pauseResumeLabel, pauseResumeAction, Modifier.weight(1f), variant = MelreDorButtonVariant.Secondary, enabled = enabled)
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorButton(stringResource(R.string.action_delete), onDelete, variant = MelreDorButtonVariant.Danger, enabled = enabled)
        }
    }
}
