/*
 * Shows the user's own audit activity as a paged timeline and offers a separate check of the audit
 * chain's integrity. Two flows share the composable. AuditViewModel loads pages through the
 * repository and pushes each AuditState into `state`, which drives the scaffold's loading, error,
 * empty or content display. The verify button calls the repository directly and keeps its
 * ApiResult in `verification`. The `loading` flag is set only by reload, and it disables both
 * buttons while a reload runs.
 */
package com.melredor.android.ui.audit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.audit.AuditChainVerificationResponse
import com.melredor.android.feature.audit.AuditRepository
import com.melredor.android.feature.audit.AuditState
import com.melredor.android.feature.audit.AuditViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorTimelineCard
import com.melredor.android.ui.design.MelreDorTimelineEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

@Composable
fun AuditScreen(auditRepository: AuditRepository) {
    // Starts as Loading, so the first frame shows the loading state before the initial load
    // reports anything through onStateChange.
    val state = remember { mutableStateOf<AuditState>(AuditState.Loading) }
    // Only reload sets this flag. loadMore leaves it alone, so a load-more request does not
    // disable the buttons.
    val loading = remember { mutableStateOf(false) }
    // This is remembered once per composition, so the lambda keeps the auditRepository passed on
    // first composition. The view model reports results only through onStateChange, which writes into
    // state.
    val viewModel = remember {
        AuditViewModel(
            { page, size -> auditRepository.getMyActivity(page = page, size = size) },
            onStateChange = { state.value = it },
        )
    }
    val scope = rememberCoroutineScope()
    // The Unit key runs the initial load once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { reload(loading, viewModel) }
    val current = state.value
    // This is empty for both Loading and Error, so the `when` below must test those states before
    // `logs.isEmpty()`. Otherwise they would show as the empty state.
    val logs = (current as? AuditState.Content)?.logs.orEmpty()
    val untitledLabel = stringResource(R.string.audit_untitled)
    // Audit chain verification state.
    val verifying = remember { mutableStateOf(false) }
    // Stays null until the first verification finishes. Only the verify button writes it, so a
    // reload or load-more keeps the last result.
    val verification = remember { mutableStateOf<ApiResult<AuditChainVerificationResponse>?>(null) }
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.audit_eyebrow),
        title = stringResource(R.string.section_audit),
        state = when {
            current is AuditState.Loading -> MelreDorScreenState.Loading
            current is AuditState.Error -> MelreDorScreenState.Error(
                stringResource(R.string.audit_error_title),
                current.message,
                stringResource(R.string.action_retry),
            )
            // Reached only for Content with no entries.
            logs.isEmpty() -> MelreDorScreenState.Empty(
                stringResource(R.string.audit_empty_title),
                stringResource(R.string.audit_empty_body),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { reload(loading, viewModel) } },
    ) {
        MelreDorBlockColumn {
            // Each entry's title falls back from eventType to action to the untitled label. The
            // subtitle joins whichever of status and createdAt are present, so status "OK" with no
            // date gives "OK", and with neither the subtitle is null.
            MelreDorTimelineCard(
                entries =
                logs.map { log ->
                    MelreDorTimelineEntry(
                        title = log.eventType ?: log.action ?: untitledLabel,
                        subtitle = listOfNotNull(log.status, log.createdAt).joinToString(" · ").ifBlank { null },
                        tone = auditTone(log.status),
                    )
                },
                title = stringResource(R.string.audit_recent_title),
            )
            // The button appears only while the loaded content reports that more pages remain
            // (`last` is false).
            if (current is AuditState.Content && !current.last) {
                MelreDorButton(
                    label = stringResource(R.string.audit_load_more),
                    onClick = {
                        scope.launch {
                            // The next page is fetched off the main thread, and its result reaches
                            // the screen only through onStateChange.
                            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { viewModel.loadMore() }
                        }
                    },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !loading.value,
                )
            }
            MelreDorNote(
                body = stringResource(R.string.audit_note_body),
                title = stringResource(R.string.audit_note_title),
                tone = MelreDorTone.Blue,
            )
        }

        MelreDorBlockColumn {
            MelreDorNote(body = stringResource(R.string.audit_verify_body), title = stringResource(R.string.audit_verify_title))
            // A null result means no verification has run yet, so only the note and the button are
            // shown.
            when (val result = verification.value) {
                is ApiResult.Success ->
                    with(result.value) {
                        MelreDorBanner(
                            title =
                            if (verified) {
                                stringResource(R.string.audit_verify_intact_title)
                            } else {
                                stringResource(R.string.audit_verify_broken_title)
                            },
                            body =
                            if (!verified && firstBreak != null) {
                                stringResource(R.string.audit_verify_broken_body, firstBreak.seq, firstBreak.reason ?: "—")
                            } else {
                                // This body is used when verified, and also when not verified but
                                // no firstBreak is given. In that case it keeps the broken title
                                // and red tone. `more` adds an extra line after the counts.
                                stringResource(
                                    R.string.audit_verify_intact_body,
                                    checkedRows,
                                    anchorsChecked,
                                    redactedLegacyRows,
                                ) + if (more) "\n" + stringResource(R.string.audit_verify_more) else ""
                            },
                            tone = if (verified) MelreDorTone.Green else MelreDorTone.Red,
                            icon = if (verified) MelreDorIcon.SHIELD_CHECK else MelreDorIcon.ALERT,
                        )
                    }
                is ApiResult.Failure ->
                    MelreDorBanner(
                        title = stringResource(R.string.audit_verify_failed_title),
                        body = result.message,
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.ALERT,
                    )
                null -> Unit
            }
            // Disabled during a reload or a running verification, and it shows its spinner while
            // verifying.
            MelreDorButton(
                label = stringResource(R.string.audit_verify_action),
                onClick = {
                    verifying.value = true
                    scope.launch {
                        // Both success and failure results are stored, and the banner above picks
                        // its form from the result type.
                        val result = withContext(Dispatchers.IO) { auditRepository.verifyChain() }
                        verification.value = result
                        verifying.value = false
                    }
                },
                variant = MelreDorButtonVariant.Secondary,
                enabled = !loading.value && !verifying.value,
                loading = verifying.value,
            )
        }
    }
}

/**
 * Sets the shared loading flag around a full load run on the IO dispatcher. Both the initial load
 * and retry use it.
 */
private suspend fun reload(loading: MutableState<Boolean>, model: AuditViewModel) {
    loading.value = true
    try {
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { model.load() }
    } finally {
        loading.value = false
    }
}

/**
 * Maps a status string to a tone, ignoring case. For example, "granted" becomes "GRANTED" and
 * gives Green, while null or an unlisted status gives Blue.
 */
private fun auditTone(status: String?): MelreDorTone {
    val status = status?.uppercase(Locale.ROOT)
    return when (status) {
        "SUCCESS",
        "COMPLETED",
        "GRANTED",
        "OK",
        -> MelreDorTone.Green
        "IN_PROGRESS",
        "PENDING",
        -> MelreDorTone.Orange
        "FAILURE",
        "FAILED",
        "DENIED",
        "ERROR",
        -> MelreDorTone.Red
        else -> MelreDorTone.Blue
    }
}
