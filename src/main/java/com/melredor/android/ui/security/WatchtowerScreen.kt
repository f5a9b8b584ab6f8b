/*
 * Builds the Watchtower password-health screen: it asks WatchtowerViewModel to load a report and
 * renders the result. The view model gets the credential list from the repository, a key from
 * vaultDekProvider and a prefix-based breach lookup, and reports progress through a callback that
 * replaces the screen's state. Loading runs off the main thread, once on first composition and
 * again on each retry. The state then picks a scaffold mode, and a Ready report shows either a
 * locked banner or ReadyContent with summary and findings.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.credentials.CredentialsRepository
import com.melredor.android.feature.security.PwnedPasswordsClient
import com.melredor.android.feature.security.WatchtowerReport
import com.melredor.android.feature.security.WatchtowerState
import com.melredor.android.feature.security.WatchtowerViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * onOpenVault receives a route string: "credentials" from the empty-state action and "unlock" from
 * the locked banner.
 */
@Composable
fun WatchtowerScreen(
    repository: CredentialsRepository,
    vaultDekProvider: () -> ByteArray?,
    onOpenVault: (String) -> Unit = {},
) {
    // Remembered so recompositions reuse one client, which the lookup lambda below captures.
    val pwnedPasswordsClient = remember { PwnedPasswordsClient() }
    var state by remember { mutableStateOf<WatchtowerState>(WatchtowerState.Loading) }
    // Remembered once, so the lambdas keep the repository and vaultDekProvider from the first
    // composition. The callback writes into state, which recomposes the screen.
    val viewModel = remember {
        WatchtowerViewModel(
            { repository.list() },
            vaultDekProvider,
            { prefix -> pwnedPasswordsClient.lookup(prefix) },
            { state = it },
        )
    }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the first load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            viewModel.load()
        }
    }

    // Null for every state except Ready.
    val ready = (state as? WatchtowerState.Ready)?.report
    // Branch order matters: a Ready report that is locked and has no rows falls through to
    // Content, so the unlock banner shows instead of the empty state.
    val screenState = when {
        state is WatchtowerState.Loading -> MelreDorScreenState.Loading
        state is WatchtowerState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.watchtower_error_title),
            body = (state as WatchtowerState.Error).message,
            retryLabel = stringResource(R.string.action_retry),
        )
        ready != null && !ready.locked && ready.rows.isEmpty() -> MelreDorScreenState.Empty(
            title = stringResource(R.string.watchtower_empty_title),
            body = stringResource(R.string.watchtower_empty_detail),
            actionLabel = stringResource(R.string.watchtower_empty_action),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.watchtower_title),
        subtitle = stringResource(R.string.watchtower_subtitle),
        state = screenState,
        onRetry = { scope.launch { withContext(Dispatchers.IO) { viewModel.load() } } },
        onEmptyAction = { onOpenVault("credentials") },
    ) {
        // Nothing is drawn here unless the state is Ready; the other modes are carried by
        // screenState alone.
        ready?.let { report ->
            if (report.locked) {
                MelreDorBlockColumn {
                    WatchtowerLockedContent(onOpenRoute = onOpenVault)
                }
            } else {
                ReadyContent(report = report)
            }
        }
    }
}

@Composable
private fun ReadyContent(
    report: WatchtowerReport,
) {
    // No breaches found while some lookups were unavailable: the breach count can't be trusted.
    val breachStatsUnknown = report.summary.breachedCredentials == 0 &&
        report.summary.unavailableCredentials > 0

    MelreDorBlockColumn {
        // Each present message is added and joined with a space; with 3 skipped credentials and a
        // degraded report, both sentences appear in one banner.
        if (report.degraded || report.summary.skippedCredentials > 0) {
            MelreDorBanner(
                title = stringResource(R.string.watchtower_notes_title),
                body = listOfNotNull(
                    if (report.summary.skippedCredentials > 0) {
                        stringResource(R.string.watchtower_skipped_detail, report.summary.skippedCredentials)
                    } else {
                        null
                    },
                    if (report.degraded) {
                        stringResource(R.string.watchtower_partial_detail)
                    } else {
                        null
                    },
                ).joinToString(" "),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
        MelreDorKeyValueCard(
            title = stringResource(R.string.watchtower_summary_title),
            rows = listOf(
                stringResource(R.string.watchtower_stat_scanned) to report.summary.scannedCredentials.toString(),
                stringResource(R.string.watchtower_stat_breached) to if (breachStatsUnknown) stringResource(R.string.value_unknown) else report.summary.breachedCredentials.toString(),
                stringResource(R.string.watchtower_stat_reused) to report.summary.reusedCredentials.toString(),
                stringResource(R.string.watchtower_stat_weak) to report.summary.weakCredentials.toString(),
            ),
        )
        MelreDorNote(
            body = stringResource(R.string.watchtower_privacy_note),
        )
    }
    MelreDorSectionTitle(stringResource(R.string.watchtower_findings_heading))
    MelreDorBlockColumn {
        MelreDorRowsCard(
            items = report.rows.map { row ->
                val badge = when {
                    row.breached == true -> stringResource(R.string.watchtower_badge_breached)
                    row.reused -> stringResource(R.string.watchtower_badge_reused)
                    row.weak -> stringResource(R.string.watchtower_badge_weak)
                    row.breached == null -> stringResource(R.string.watchtower_badge_unknown)
                    else -> stringResource(R.string.watchtower_badge_safe)
                }
                // Tone follows the same priority as the badge, so a reused row with an unknown
                // breach status is Orange, not Gray.
                val tone = when {
                    row.breached == true -> MelreDorTone.Red
                    row.reused || row.weak -> MelreDorTone.Orange
                    row.breached == null -> MelreDorTone.Gray
                    else -> MelreDorTone.Green
                }
                // An unknown breach status replaces the whole detail line, hiding any reused or
                // weak notes. Otherwise the notes are joined with " · ", and an empty list becomes
                // the safe text.
                val detail = if (row.breached == null) {
                    stringResource(R.string.watchtower_status_unknown)
                } else {
                    buildList {
                        if (row.breached == true) {
                            add(
                                if (row.breachCount != null) {
                                    stringResource(R.string.watchtower_status_breached_count, row.breachCount)
                                } else {
                                    stringResource(R.string.watchtower_status_breached)
                                },
                            )
                        }
                        if (row.reused) {
                            add(stringResource(R.string.watchtower_status_reused))
                        }
                        if (row.weak) {
                            add(stringResource(R.string.watchtower_status_weak))
                        }
                    }.joinToString(" · ").ifBlank {
                        stringResource(R.string.watchtower_status_safe)
                    }
                }
                MelreDorRowItem(
                    title = row.title,
                    subtitle = listOfNotNull(row.site ?: row.credentialType, detail).joinToString(" · "),
                    icon = MelreDorIcon.KEY,
                    tone = tone,
                    chip = badge,
                    chipTone = tone,
                    showChevron = false,
                )
            },
        )
    }
}

/** Shown while the vault is locked: passwords can't be checked until it is opened. */
@Composable
private fun WatchtowerLockedContent(onOpenRoute: (String) -> Unit) {
    // The body reuses the privacy note from the summary view, and the action sends the "unlock"
    // route.
    MelreDorBanner(
        title = stringResource(R.string.vault_unlock_title),
        body = stringResource(R.string.watchtower_privacy_note),
        tone = MelreDorTone.Orange,
        icon = MelreDorIcon.LOCK,
        actionLabel = stringResource(R.string.action_unlock),
        onAction = { onOpenRoute("unlock") },
    )
}
