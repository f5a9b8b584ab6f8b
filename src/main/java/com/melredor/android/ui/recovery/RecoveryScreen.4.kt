package com.melredor.android.ui.recovery

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

/** Per-contact reminder lines the dialog uses for both the screen and the saved kit. */
private data class PhraseHandout(val name: String, val email: String, val phrase: String)

/**
 * Shows each contact's phrase once and offers to save them as a kit. The dialog can only be closed
 * after the user ticks the acknowledgement.
 */
@Composable
private fun ContactPhrasesDialog(
    handouts: List<PhraseHandout>,
    ownerEmail: String,
    threshold: Int,
    onDismiss: () -> Unit,
) {
    /**
     * Held with remember, not rememberSaveable, so the tick resets to unticked if the activity is
     * recreated.
     */
    var acknowledged by remember { mutableStateOf(false) }

    // Saving goes through the system document picker.
    val context = LocalContext.current
    var kitStatus by remember { mutableStateOf<String?>(null) }
    /**
     * These are read here because the picker callback is not composable and cannot call
     * stringResource.
     */
    val kitSaved = stringResource(R.string.recovery_kit_saved)
    val kitFailed = stringResource(R.string.recovery_kit_failed)
    /**
     * A null destination means the picker was cancelled. Nothing is written and any earlier status
     * message stays as it is.
     */
    val saveKit = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("text/plain"),
    ) { destination ->
        if (destination == null) return@rememberLauncherForActivityResult
        // The kit is built at save time from the same handouts shown on screen, so the file and
        // the dialog list the same phrases.
        val kit = com.melredor.android.feature.recovery.RecoveryKit.build(
            ownerEmail = ownerEmail,
            threshold = threshold,
            holders = handouts.map {
                com.melredor.android.feature.recovery.RecoveryKit.Holder(it.name, it.email, it.phrase)
            },
            issuedAt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US)
                .format(java.util.Date()),
        )
        // A null stream from the resolver and any exception while opening or writing both count as
        // a failed save, so the user sees the failure message rather than a crash.
        val saved = runCatching {
            context.contentResolver.openOutputStream(destination)?.use {
                it.write(kit.toByteArray(Charsets.UTF_8))
            } != null
        }.getOrDefault(false)
        kitStatus = if (saved) kitSaved else kitFailed
    }

    /**
     * Back presses and taps outside are ignored until the box is ticked, so the phrases cannot be
     * dismissed by accident before they are recorded.
     */
    AlertDialog(
        onDismissRequest = { if (acknowledged) onDismiss() },
        title = { Text(stringResource(R.string.recovery_phrases_title)) },
        text = {
            Column {
                Text(
                    text = stringResource(R.string.recovery_phrases_intro),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.Muted,
                )
                Spacer(Modifier.height(MelreDorSpace.S))
                Text(
                    text = stringResource(R.string.recovery_phrases_once),
                    style = MaterialTheme.typography.labelMedium,
                    color = MelreDorPalette.Ink,
                )
                handouts.forEach { handout ->
                    Spacer(Modifier.height(MelreDorSpace.M))
                    Text(
                        text = handout.name,
                        style = MaterialTheme.typography.labelMedium,
                        color = MelreDorPalette.Ink,
                    )
                    // Contacts without an email show only their name, leaving no empty line.
                    if (handout.email.isNotBlank()) {
                        Text(
                            text = handout.email,
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.Muted,
                        )
                    }
                    Spacer(Modifier.height(MelreDorSpace.Xs))
                    // Lets the user select and copy a phrase. Monospace keeps similar-looking
                    // characters apart.
                    SelectionContainer {
                        Text(
                            text = handout.phrase,
                            fontFamily = FontFamily.Monospace,
                            color = MelreDorPalette.Ink,
                            softWrap = true,
                        )
                    }
                }
                Spacer(Modifier.height(MelreDorSpace.L))
                MelreDorButton(
                    text = stringResource(R.string.recovery_kit_export),
                    onClick = { saveKit.launch(recoveryKitFileName()) },
                    variant = MelreDorButtonVariant.Secondary,
                )
                Spacer(Modifier.height(MelreDorSpace.S))
                Text(
                    text = stringResource(R.string.recovery_kit_warning),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.Muted,
                )
                kitStatus?.let {
                    Spacer(Modifier.height(MelreDorSpace.S))
                    // A polite live region makes screen readers announce the save result without
                    // interrupting.
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.Ink,
                        modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                    )
                }
                Spacer(Modifier.height(MelreDorSpace.M))
                // The whole row is the toggle target, giving the label a larger touch area and one
                // accessibility node.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .toggleable(
                            value = acknowledged,
                            role = Role.Checkbox,
                            onValueChange = { acknowledged = it },
                        )
                        .padding(vertical = MelreDorSpace.S),
                    verticalAlignment = Alignment.Top,
                ) {
                    // null: the Row owns the semantics and the toggle.
                    Checkbox(checked = acknowledged, onCheckedChange = null)
                    Spacer(Modifier.width(MelreDorSpace.S))
                    Text(
                        text = stringResource(R.string.recovery_phrases_done),
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.Muted,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss, enabled = acknowledged) {
                Text(stringResource(R.string.recovery_phrases_dismiss))
            }
        },
    )
}
