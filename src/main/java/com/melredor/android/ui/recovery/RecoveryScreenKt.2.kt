package com.melredor.android.ui.recovery

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.recovery.RecoveryReconstruction
import com.melredor.android.feature.devices.DevicesRepository
import com.melredor.android.feature.recovery.RecoveryAttemptStore
import com.melredor.android.feature.recovery.RecoveryRepository
import com.melredor.android.feature.recovery.RecoveryState
import com.melredor.android.feature.recovery.RecoveryViewModel
import com.melredor.android.feature.recovery.ReleasedRecoveryShare
import com.melredor.android.feature.vault.VaultKeyEnvelopeRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorLoading
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Recovery flow for a user locked out of the vault. It renders one block per RecoveryState, and
 * each step it launches reports back through onState.
 */
@Composable
private fun LockedOutSection(
    repository: RecoveryRepository,
    envelopeRepository: VaultKeyEnvelopeRepository,
    devicesRepository: DevicesRepository,
    attemptStore: RecoveryAttemptStore,
    dekOpensExistingItem: (ByteArray) -> Boolean,
    onOpenRecoveryDrill: (() -> Unit)? = null,
    onOpenKeySuccession: (() -> Unit)? = null,
    onOpenDangerousChange: (() -> Unit)? = null,
    onOpenChangeReverted: (() -> Unit)? = null,
) {
    var state by remember { mutableStateOf<RecoveryState>(RecoveryState.Idle) }
    // Remembered so the key pair stays fixed for this composition. The public key sent via
    // publicKeySpki and the private key used in reconstruct must be the same pair, or released
    // share envelopes cannot be opened.
    val session = remember { RecoveryReconstruction.generateSessionKeys() }
    // Built once, so every step shares the same session key and the same onState sink. A new
    // instance on recomposition would lose that pairing.
    val viewModel = remember {
        RecoveryViewModel(
            initiate = { request -> repository.initiate(request) },
            verify = { request -> repository.verify(request) },
            status = { request -> repository.status(request) },
            releasedShareEnvelopes = { request -> repository.releasedShareEnvelopes(request) },
            recordClientReconstruction = { id, request ->
                repository.recordClientReconstruction(id, request)
            },
            complete = { id, request -> repository.complete(id, request) },
            publicKeySpki = session.publicKeySpki,
            reconstruct = { released ->
                RecoveryReconstruction.reconstruct(
                    envelopes = released.shares.map(ReleasedRecoveryShare::releasedShareEnvelope),
                    sessionPrivateKey = session.privateKey,
                    threshold = released.threshold,
                    dekOpensExistingItem = dekOpensExistingItem,
                )
            },
            putEnvelope = { envelope -> envelopeRepository.putEnvelope(envelope) },
            setMasterKey = { dek -> VaultMasterKeyProvider.setMasterKey(dek) },
            lastInitiateAtEpochMs = { attemptStore.lastInitiateAtEpochMs() },
            recordInitiateAt = { epochMs -> attemptStore.recordInitiateAt(epochMs) },
            onState = { state = it },
        )
    }
    val scope = rememberCoroutineScope()
    // These field values live outside the state switch, so a typed email survives a trip through
    // Busy back to Error for a retry.
    var email by remember { mutableStateOf("") }
    var otp by remember { mutableStateOf("") }
    var newPassphrase by remember { mutableStateOf("") }

    // While waiting on contacts, poll every 10s so approvals show up
    // without a manual refresh.
    val awaiting = state as? RecoveryState.AwaitingApprovals
    // Keyed on recoveryId rather than the whole state. Each poll yields a fresh AwaitingApprovals,
    // and keying on it would restart the 10s delay every time. Leaving AwaitingApprovals makes the
    // key null, which cancels the loop.
    LaunchedEffect(awaiting?.recoveryId) {
        if (awaiting != null) {
            while (true) {
                delay(10_000)
                // The first poll happens only after the first 10s delay, not immediately on entry.
                withContext(Dispatchers.IO) { viewModel.pollApprovals() }
            }
        }
    }

    MelreDorBlockColumn {
        MelreDorNote(text = stringResource(R.string.recovery_locked_out_notice))
    }

    // Switching on the local s lets each branch smart-cast; the delegated state property cannot be
    // smart-cast.
    when (val s = state) {
        is RecoveryState.Idle, is RecoveryState.Error -> {
            MelreDorBlockColumn {
                MelreDorNote(text = stringResource(R.string.recovery_locked_out_message))
            }
            MelreDorBlockColumn {
                MelreDorField(
                    value = email,
                    onValueChange = { email = it },
                    label = stringResource(R.string.recovery_account_email),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                MelreDorButton(
                    text = stringResource(R.string.recovery_start),
                    onClick = {
                        scope.launch {
                            viewModel.start(email)
                        }
                    },
                    enabled = email.isNotBlank(),
                )
                (s as? RecoveryState.Error)?.let { error ->
                    MelreDorBanner(
                        text = error.message,
                        modifier = Modifier
                            .semantics { liveRegion = LiveRegionMode.Assertive },
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
            }
            // Links into the recovery learn screens.
            RecoveryLearnMore(
                onOpenRecoveryDrill,
                onOpenKeySuccession,
                onOpenDangerousChange,
                onOpenChangeReverted,
            )
        }
        is RecoveryState.Busy -> {
            MelreDorBlockColumn {
                MelreDorLoading(text = stringResource(R.string.common_working))
            }
        }
        is RecoveryState.OtpRequired -> {
            MelreDorBlockColumn {
                MelreDorNote(text = stringResource(R.string.recovery_otp_prompt))
                MelreDorField(
                    value = otp,
                    onValueChange = { otp = it },
                    label = stringResource(R.string.recovery_otp_label),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                )
                MelreDorButton(
                    text = stringResource(R.string.recovery_verify),
                    onClick = { scope.launch { viewModel.verify(otp) } },
                    enabled = otp.isNotBlank(),
                )
            }
        }
        is RecoveryState.AwaitingApprovals -> {
            MelreDorBlockColumn {
                MelreDorHeroCard(
                    eyebrow = stringResource(R.string.recovery_tab_recover),
                    title = stringResource(R.string.recovery_approvals, s.approvalsReceived, s.approvalsRequired),
                    body = when {
                        // Order matters here. An unreachable quorum overrides the other messages,
                        // even when canComplete is also set.
                        s.quorumUnreachable ->
                            stringResource(R.string.recovery_quorum_unreachable)
                        s.canComplete ->
                            stringResource(R.string.recovery_can_complete)
                        s.approvalThresholdMet ->
                            stringResource(R.string.recovery_awaiting_key_rebuild)
                        else ->
                            stringResource(
                                R.string.recovery_waiting,
                                s.approvalsRequired - s.approvalsReceived,
                            )
                    },
                    chip = when {
                        // Threshold met without canComplete still shows WAITING; only canComplete
                        // gives READY.
                        s.quorumUnreachable -> "STALLED" to MelreDorTone.Red
                        s.canComplete -> "READY" to MelreDorTone.Green
                        else -> "WAITING" to MelreDorTone.Orange
                    },
                    progress = if (s.approvalsRequired > 0) {
                        // For example, 2 received of 3 required gives about 0.67.
                        s.approvalsReceived.toFloat() / s.approvalsRequired.toFloat()
                    } else {
                        // The guard avoids float division by zero, which would give NaN or
                        // Infinity for the progress bar.
                        0f
                    },
                    footnote = stringResource(R.string.recovery_tab_contacts),
                )
                // Rebuild is offered only between reaching the approval threshold and the client
                // rewrap being ready. After that, Complete is the next step.
                if (s.approvalThresholdMet && !s.clientRewrapReady) {
                    MelreDorNote(
                        text = stringResource(R.string.recovery_rebuild_intro),
                        strongPrefix = stringResource(R.string.recovery_rebuild),
                        strongTone = MelreDorTone.Orange,
                    )
                    MelreDorField(
                        value = newPassphrase,
                        onValueChange = { newPassphrase = it },
                        label = stringResource(R.string.recovery_new_passphrase),
                        singleLine = true,
                    )
                    MelreDorButton(
                        text = stringResource(R.string.recovery_rebuild),
                        onClick = { scope.launch { viewModel.rebuild(newPassphrase) } },
                        enabled = newPassphrase.isNotBlank(),
                    )
                }
                // In this state errors arrive on s.error, so the screen stays on the approvals
                // view instead of falling back to the Error form.
                s.error?.let { error ->
                    MelreDorBanner(
                        text = error,
                        modifier = Modifier
                            .semantics { liveRegion = LiveRegionMode.Assertive },
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
                // Stays visible but disabled until canComplete, so the final step is always in
                // view.
                MelreDorButton(
                    text = stringResource(R.string.recovery_complete),
                    onClick = { scope.launch { viewModel.complete() } },
                    enabled = s.canComplete,
                )
                // Manual refresh beside the 10s polling, for when the user does not want to wait.
                MelreDorButton(
                    text = stringResource(R.string.recovery_refresh),
                    onClick = { scope.launch { viewModel.refresh() } },
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
        is RecoveryState.Completed -> {
            MelreDorStatusBlock(
                title = s.message
                    ?: stringResource(R.string.recovery_completed),
                body = stringResource(R.string.recovery_devices_intro),
                icon = MelreDorIcon.SHIELD_CHECK,
                modifier = Modifier
                    .semantics { contentDescription = "Recovery completed" },
                tone = MelreDorTone.Green,
            )
            // Once recovery completes, the user is offered revocation of sessions from earlier
            // devices.
            RevokeOldSessionsSection(devicesRepository)
        }
        else -> {}
    }
}
