/*
 * Renders the consent settings screen: it loads consents through a ConsentViewModel, maps the
 * result onto the shared scaffold states, and shows grant, bulk-revoke and per-consent ledger
 * sections plus two confirmation dialogs. All screen state lives in remembered holders declared at
 * the top of ConsentScreen and is handed to child composables, which read and write them directly.
 * Each load and revoke in ConsentScreen runs on Dispatchers.IO in a coroutine from the composition
 * scope, raises busy while it runs, and ends with reload so the list matches the server.
 * ConsentRevokeDialog is the one dialog used by both the single and the revoke-all flow.
 */
package com.melredor.android.ui.consent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.consent.ConsentAuditEntry
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.consent.ConsentResponse
import com.melredor.android.feature.consent.ConsentState
import com.melredor.android.feature.consent.ConsentVersion
import com.melredor.android.feature.consent.ConsentViewModel
import com.melredor.android.feature.consent.RevokeConsentRequest
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun ConsentScreen(
    consentRepository: ConsentRepository,
    nomineesRepository: NomineesRepository? = null,
    onOpenConsentForOthers: (() -> Unit)? = null,
) {
    // Written only by the view model through onStateChange; the scaffold state and the content
    // below are both derived from it.
    val state = remember { mutableStateOf<ConsentState>(ConsentState.Loading) }
    // Shared progress flag: set during reloads and revocations, it disables the grant section and
    // the dialogs' confirm buttons and reason fields.
    val busy = remember { mutableStateOf(false) }
    // Id of the one expanded card, or null when none is open.
    val expandedId = remember { mutableStateOf<String?>(null) }
    val versions = remember { mutableStateOf<List<ConsentVersion>>(emptyList()) }
    val auditByConsent = remember { mutableStateOf<List<ConsentAuditEntry>>(emptyList()) }
    // A non-null value shows the single-consent revoke dialog for that consent.
    val pendingRevoke = remember { mutableStateOf<ConsentResponse?>(null) }
    val pendingRevokeAll = remember { mutableStateOf(false) }
    // One reason buffer shared by both dialogs, the bulk-revoke column and the cards.
    val revokeReason = remember { mutableStateOf("") }
    // Failures from the last bulk revoke; emptied at the start of each new run.
    val revokeAllProgress = remember { mutableStateOf<List<String>>(emptyList()) }
    // Consent being corrected, if any; the grant section receives it as the record to edit.
    val correctionSource = remember { mutableStateOf<ConsentResponse?>(null) }

    // Built once with no remember keys, so its lambdas keep the repository passed on the first
    // composition.
    val vm = remember {
        ConsentViewModel(
            listConsents = { consentRepository.listConsents() },
            revokeCall = { id, reason ->
                consentRepository.revokeConsent(id, RevokeConsentRequest("", reason))
            },
            onStateChange = { state.value = it },
        )
    }
    val scope = rememberCoroutineScope()

    // vm.load returns nothing here; its result reaches the screen through onStateChange. The
    // finally block clears busy even when the load throws or is cancelled.
    suspend fun reload() {
        busy.value = true
        try {
            withContext(Dispatchers.IO) { vm.load() }
        } finally {
            busy.value = false
        }
    }

    // Keyed on Unit, so the first load runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) { reload() }

    // Null for Loading and Error, which makes the content lambda below return early.
    val loaded = state.value as? ConsentState.Content

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.section_settings),
        title = stringResource(R.string.section_consent),
        state = when {
            state.value is ConsentState.Loading ->
                com.melredor.android.ui.design.MelreDorScreenState.Loading
            state.value is ConsentState.Error ->
                com.melredor.android.ui.design.MelreDorScreenState.Error(
                    title = stringResource(R.string.consent_error_title),
                    body = (state.value as ConsentState.Error).message,
                    retryLabel = stringResource(R.string.action_retry),
                )
            // An empty list counts as Empty only without a nominees repository; with one, the
            // screen stays in Content so the grant section can add the first consent.
            loaded != null && loaded.consents.isEmpty() && nomineesRepository == null ->
                com.melredor.android.ui.design.MelreDorScreenState.Empty(
                    title = stringResource(R.string.consent_empty_title),
                    body = stringResource(R.string.consent_empty_body),
                )
            else -> com.melredor.android.ui.design.MelreDorScreenState.Content
        },
        onRetry = { scope.launch { reload() } },
    ) {
        if (loaded == null) return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            if (onOpenConsentForOthers != null) {
                MelreDorButton(
                    label = stringResource(R.string.consent_open_for_others),
                    onClick = onOpenConsentForOthers,
                )
            }
        }

        // The grant section appears only when a nominees repository is supplied; a successful
        // grant triggers a reload.
        if (nomineesRepository != null) {
            GrantConsentSection(
                consentRepository = consentRepository,
                nomineesRepository = nomineesRepository,
                enabled = !busy.value,
                onGranted = { scope.launch { reload() } },
                editing = correctionSource.value,
                onEditDone = ConsentScreenDismissEditor(correctionSource),
            )
        }

        // With no nominees repository, an empty list is reported to the scaffold as Empty instead.
        if (loaded.consents.isEmpty()) {
            MelreDorBlockColumn {
                MelreDorNote(
                    title = stringResource(R.string.consent_empty_title),
                    body = stringResource(R.string.consent_none_active),
                )
            }
        }

        // Only consents that are neither revoked nor expired can still be revoked.
        val revocable = loaded.consents.filter { it.status != "REVOKED" && it.status != "EXPIRED" }
        // Bulk revoke appears only when at least one consent is neither REVOKED nor EXPIRED. The
        // button only opens the confirm dialog, which asks for the reason. Reasons are capped at
        // 500 characters wherever they are edited.
        if (revocable.isNotEmpty()) {
            MelreDorBlockColumn {
                // Receives the state holders themselves rather than values, so it can set busy,
                // the reason and the revoke-all flag.
                ConsentScreenRevokeColumn(
                    revocable = revocable,
                    loading = busy,
                    revokeReason = revokeReason,
                    revokeAllFailures = revokeAllProgress,
                    revokingAll = pendingRevokeAll,
                )
            }
        }

        MelreDorSectionTitle(title = stringResource(R.string.consent_ledger_heading))
        // Expanding a card fetches its versions and audit entries off the main thread; only one
        // card is open at a time, and its record uses the shared lists.
        MelreDorBlockColumn(
            content = ConsentCardsColumn(
                content = loaded,
                nomineesRepository = nomineesRepository,
                loading = busy,
                editing = correctionSource,
                expanded = expandedId,
                scope = scope,
                consentRepository = consentRepository,
                versions = versions,
                auditEntries = auditByConsent,
                revokeReason = revokeReason,
                revoking = pendingRevoke,
            ),
        )
    }

    // Resolved during composition because stringResource cannot be called inside the click
    // callbacks or coroutines below.
    val defaultRevokeReason = stringResource(R.string.consent_revoke_default_reason)
    pendingRevoke.value?.let { consent ->
        ConsentRevokeDialog(
            title = stringResource(R.string.consent_revoke_confirm_title),
            body = stringResource(R.string.consent_revoke_confirm_body),
            reason = revokeReason.value,
            busy = busy.value,
            onReasonChange = { revokeReason.value = it.take(500) },
            onDismiss = { pendingRevoke.value = null },
            onConfirm = {
                pendingRevoke.value = null
                scope.launch {
                    // The dialog is already closed by clearing pendingRevoke. A blank reason falls
                    // back to the default, so "   " is sent as the default text.
                    busy.value = true
                    try {
                        withContext(Dispatchers.IO) {
                            vm.revoke(consent.id, revokeReason.value.ifBlank { defaultRevokeReason })
                        }
                    } finally {
                        // Cleared before reload, which sets busy again; reload also runs when
                        // vm.revoke throws.
                        busy.value = false
                        reload()
                    }
                }
            },
        )
    }

    // Stays open until confirm or dismiss clears the flag; ids are rebuilt on every recomposition,
    // so the count in the title tracks the latest load. With consents ACTIVE, REVOKED, EXPIRED and
    // PENDING, ids holds two entries.
    if (pendingRevokeAll.value) {
        // Recomputed from the current state with the same filter used for the revoke-all button.
        // The button clears revokeReason before opening this dialog.
        val ids = (state.value as? ConsentState.Content)?.consents?.filter { it.status != "REVOKED" && it.status != "EXPIRED" }?.map { it.id }.orEmpty()
        ConsentRevokeDialog(
            title = stringResource(R.string.consent_revoke_all_confirm_title, ids.size),
            body = stringResource(R.string.consent_revoke_all_confirm_body),
            reason = revokeReason.value,
            busy = busy.value,
            onReasonChange = { revokeReason.value = it.take(500) },
            onDismiss = { pendingRevokeAll.value = false },
            onConfirm = {
                pendingRevokeAll.value = false
                scope.launch {
                    busy.value = true
                    // Emptied first so failures from an earlier run are not shown while this one
                    // is in progress.
                    revokeAllProgress.value = emptyList()
                    try {
                        val failures = withContext(Dispatchers.IO) {
                            vm.revokeAll(ids, revokeReason.value.ifBlank { defaultRevokeReason })
                        }
                        // Holds the list returned by revokeAll. It is assigned only when the
                        // call returns normally.
                        revokeAllProgress.value = failures
                    } finally {
                        busy.value = false
                        // Reload runs after every bulk attempt, so statuses of consents revoked
                        // before a failure are refreshed too.
                        reload()
                    }
                }
            },
        )
    }
}

/**
 * Shared confirmation dialog: confirm and the reason field are disabled while busy, while cancel
 * and outside taps stay active and only call onDismiss, leaving any running work untouched.
 */
@Composable
private fun ConsentRevokeDialog(
    title: String,
    body: String,
    reason: String,
    busy: Boolean,
    onReasonChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = !busy) {
                Text(stringResource(R.string.consent_revoke_confirm))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.consent_cancel))
            }
        },
        title = { Text(title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m)) {
                Text(body)
                // The cooldown note is shown in both flows, whatever the title and body.
                Text(stringResource(R.string.consent_revoke_cooldown_note))
                MelreDorField(
                    label = stringResource(R.string.consent_revoke_reason_label),
                    value = reason,
                    onValueChange = onReasonChange,
                    enabled = !busy,
                )
            }
        },
    )
}
