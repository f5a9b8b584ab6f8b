/*
 * Shows the recovery envelopes from a repository, split into active and revoked, and lets the user
 * revoke an active one after a confirmation dialog. The remembered view model wraps the repository
 * calls and reports every new RecoveryEnvelopeListState through onStateChange into the local
 * state, which recomposes the screen. Loading runs once on the IO dispatcher when the screen
 * enters composition, and again on retry. Revokes start from the dialog's confirm button. The
 * state is mapped to a scaffold screen state, and the envelope body is drawn only when the state
 * is RecoveryEnvelopeListContent.
 */
package com.melredor.android.ui.recoveryphrase

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.recoveryphrase.RecoveryEnvelopeListContent
import com.melredor.android.feature.recoveryphrase.RecoveryEnvelopeListState
import com.melredor.android.feature.recoveryphrase.RecoveryEnvelopeMetadata
import com.melredor.android.feature.recoveryphrase.RecoveryEnvelopeRepository
import com.melredor.android.feature.recoveryphrase.RecoveryEnvelopeViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The screen holds its own list state and pending revoke target, so callers supply only the
 * repository and an optional back action passed through to the scaffold.
 */
@Composable
fun RecoveryEnvelopesScreen(
    repository: RecoveryEnvelopeRepository,
    onBack: (() -> Unit)? = null,
) {
    // Starts as Loading, so the first frames show the loading screen until the view model reports
    // a result.
    var state by remember { mutableStateOf<RecoveryEnvelopeListState>(RecoveryEnvelopeListState.Loading) }
    // The envelope waiting for confirmation. A non-null value shows the dialog, and every dialog
    // exit sets it back to null.
    var confirmRevoke by remember { mutableStateOf<RecoveryEnvelopeMetadata?>(null) }
    val scope = rememberCoroutineScope()

    // Remembered without keys, so the model and its lambdas keep the first repository for as long
    // as this screen stays composed. Results come back only through onStateChange.
    val viewModel = remember {
        RecoveryEnvelopeViewModel(
            listCall = { repository.list() },
            revokeCall = { envelopeId -> repository.revoke(envelopeId) },
            onStateChange = { state = it },
        )
    }

    // The Unit key makes this run once per entry into composition. The load is cancelled with the
    // effect if the screen leaves composition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Null for Loading and Error, so the dialog text and the body below both fall back when there
    // is no list.
    val content = state as? RecoveryEnvelopeListContent

    // Copied into a local val so the confirm lambda still has the envelope after it clears
    // confirmRevoke, and so the nullable state can be smart-cast.
    val pending = confirmRevoke
    if (pending != null) {
        // Without loaded content this counts as not the last way in, so the dialog shows the
        // general body text.
        val lastWayBackIn = content?.lastWayBackIn == true
        AlertDialog(
            onDismissRequest = { confirmRevoke = null },
            title = { Text(text = stringResource(R.string.recovery_envelopes_revoke_confirm_title)) },
            text = {
                Text(
                    text = if (lastWayBackIn) {
                        stringResource(R.string.recovery_envelopes_revoke_confirm_last_body)
                    } else {
                        stringResource(R.string.recovery_envelopes_revoke_confirm_body)
                    },
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        val envelopeId = pending.id
                        confirmRevoke = null
                        scope.launch {
                            // State changes during and after the revoke, such as revokingId or a
                            // message, arrive through onStateChange rather than from this call.
                            withContext(Dispatchers.IO) { viewModel.revoke(envelopeId) }
                        }
                    },
                ) {
                    Text(text = stringResource(R.string.recovery_envelopes_revoke_confirm_action))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmRevoke = null }) {
                    Text(text = stringResource(R.string.action_cancel))
                }
            },
        )
    }

    // Branch order matters because the offline Error must be matched before the general Error. Any
    // state that is not Loading or Error and not empty content, including other subtypes, falls
    // through to Content.
    val screenState: MelreDorScreenState = when {
        state is RecoveryEnvelopeListState.Loading -> MelreDorScreenState.Loading
        // The explicit casts are needed because state is a delegated var, which Kotlin cannot
        // smart-cast.
        state is RecoveryEnvelopeListState.Error && (state as RecoveryEnvelopeListState.Error).offline ->
            MelreDorScreenState.Offline(
                title = stringResource(R.string.state_offline_title),
                body = stringResource(R.string.recovery_envelopes_offline_body),
                retryLabel = stringResource(R.string.action_retry),
            )
        // The body and traceId come from the error itself, while the title and retry label are
        // fixed resources.
        state is RecoveryEnvelopeListState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.recovery_envelopes_error_title),
            body = (state as RecoveryEnvelopeListState.Error).message,
            retryLabel = stringResource(R.string.action_retry),
            traceId = (state as RecoveryEnvelopeListState.Error).traceId,
        )
        // Loaded content whose isEmpty is true shows the empty screen instead of the envelope
        // body.
        content?.isEmpty == true -> MelreDorScreenState.Empty(
            title = stringResource(R.string.recovery_envelopes_empty_title),
            body = stringResource(R.string.recovery_envelopes_empty_body),
        )
        else -> MelreDorScreenState.Content
    }

    // Retry reloads on the IO dispatcher in the remembered scope. The new result again arrives
    // only through onStateChange.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.recovery_envelopes_eyebrow),
        title = stringResource(R.string.section_recovery_envelopes),
        subtitle = "Everything that can open your vault without your passphrase.",
        onBack = onBack,
        state = screenState,
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
    ) {
        // Draws nothing unless the state is content. After this line content is smart-cast to
        // non-null for the rest of the body.
        content ?: return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            MelreDorNote(
                body = stringResource(R.string.recovery_envelopes_note_body),
                title = stringResource(R.string.recovery_envelopes_note_title),
                tone = MelreDorTone.Blue,
            )
            // With no active envelopes a red banner warns the user, and the count banner and
            // last-way-in banner are skipped.
            if (content.active.isEmpty()) {
                MelreDorBanner(
                    body = stringResource(R.string.recovery_envelopes_none_active_body),
                    title = stringResource(R.string.recovery_envelopes_none_active_title),
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            } else {
                // The count compares active envelopes with the whole list. For example, 2 active
                // out of 3 envelopes reads "2 of 3 ways in are active."
                MelreDorBanner(
                    title = "${content.active.size} of ${content.envelopes.size} ways in are active.",
                    tone = MelreDorTone.Green,
                    icon = MelreDorIcon.SHIELD_CHECK,
                )
                // The orange warning appears only when there is at least one active envelope and
                // content flags it as the last way back in.
                if (content.lastWayBackIn) {
                    MelreDorBanner(
                        body = stringResource(R.string.recovery_envelopes_last_body),
                        title = stringResource(R.string.recovery_envelopes_last_title),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.ALERT,
                    )
                }
            }
            // A message carried in content, such as one reported during a revoke, appears as a red
            // banner under the status banners.
            content.message?.let { msg ->
                MelreDorBanner(
                    title = msg,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
        }

        // Only active envelopes get a revoke button. Revoked ones are listed separately below
        // without actions.
        if (content.active.isNotEmpty()) {
            MelreDorSectionTitle(
                title = stringResource(R.string.recovery_envelopes_active_section),
            )
            MelreDorBlockColumn {
                content.active.forEach { envelope ->
                    MelreDorBlockCard {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(MelreDorSpace.md),
                            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
                            horizontalAlignment = Alignment.Start,
                        ) {
                            MelreDorRowsCard(items = listOf(envelope.toRow()))
                            // While any revoke is running, every revoke button is disabled. If
                            // revokingId is "b", only envelope "b" shows loading, and all buttons
                            // are enabled again once revokingId returns to null.
                            MelreDorButton(
                                label = stringResource(R.string.recovery_envelopes_revoke_action),
                                onClick = { confirmRevoke = envelope },
                                variant = MelreDorButtonVariant.Danger,
                                enabled = content.revokingId == null,
                                loading = content.revokingId == envelope.id,
                            )
                        }
                    }
                }
            }
        }

        // Revoked envelopes share one rows card and have no actions.
        if (content.revoked.isNotEmpty()) {
            MelreDorSectionTitle(
                title = stringResource(R.string.recovery_envelopes_revoked_section),
            )
            MelreDorBlockColumn {
                MelreDorRowsCard(items = content.revoked.map { it.toRow() })
            }
        }
    }
}

/**
 * Composable because it reads string resources. Used for both active and revoked rows, with tone
 * and chip chosen by isActive.
 */
@Composable
private fun RecoveryEnvelopeMetadata.toRow(): MelreDorRowItem {
    // A null or blank label falls back to the untitled string.
    val title = label?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.recovery_envelopes_untitled)
    // Parts are added in a fixed order: type, creation time, then last use. type and lastUsedAt
    // are skipped when null or blank, but createdAt is skipped only when null.
    val subtitleParts = buildList {
        type?.takeIf { it.isNotBlank() }?.let { add(it) }
        createdAt?.let { add(stringResource(R.string.recovery_envelopes_created_at, it)) }
        lastUsedAt?.takeIf { it.isNotBlank() }?.let { add(stringResource(R.string.recovery_envelopes_last_used_at, it)) }
    }
    // Parts are joined one per line. For example, a type plus createdAt gives two lines, and an
    // empty list gives "", which becomes a null subtitle.
    val subtitle = subtitleParts.joinToString("\n").takeIf { it.isNotBlank() }

    // Active rows are green with the active chip and inactive rows are gray with the revoked chip.
    // Chevrons are hidden because the rows cannot be tapped.
    return MelreDorRowItem(
        title = title,
        subtitle = subtitle,
        icon = MelreDorIcon.KEY,
        tone = if (isActive) MelreDorTone.Green else MelreDorTone.Gray,
        chip = if (isActive) {
            stringResource(R.string.recovery_envelopes_chip_active)
        } else {
            stringResource(R.string.recovery_envelopes_chip_revoked)
        },
        chipTone = if (isActive) MelreDorTone.Green else MelreDorTone.Gray,
        showChevron = false,
    )
}
