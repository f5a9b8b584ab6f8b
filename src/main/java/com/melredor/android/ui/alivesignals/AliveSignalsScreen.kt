/*
 * Shows a consent screen for whether this app may report that it was opened, with the screen state
 * pushed in by an AliveSignalsConsentViewModel. The view model gets the repository's load and save
 * functions as references and reports each new AliveSignalsConsentState through onStateChange,
 * which writes the local state that drives recomposition. That state picks the scaffold's loading,
 * error or content mode. Loading runs once on entry and again on retry, and toggle changes go
 * through setAppActivityConsent; all of these calls run on the IO dispatcher. Fixed explanation
 * notes and an optional link to the check-in source page follow the controls.
 */
package com.melredor.android.ui.alivesignals

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.lifecheck.AliveSignalsConsentState
import com.melredor.android.feature.lifecheck.AliveSignalsConsentViewModel
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun AliveSignalsScreen(
    repository: LifeCheckRepository,
    onOpenCheckInSource: (() -> Unit)? = null,
) {
    // Starts as Loading, so the first frame shows the loading mode before the view model has
    // reported anything. After that it holds whichever state the view model pushed last.
    var state by remember { mutableStateOf<AliveSignalsConsentState>(AliveSignalsConsentState.Loading) }
    // Remembered, so every recomposition reuses one instance whose callback keeps writing to the
    // same state. It captures the repository from the first composition, so a different repository
    // passed in later is not used.
    val viewModel = remember {
        AliveSignalsConsentViewModel(
            loadPreferences = repository::getSignalPreferences,
            savePreferences = repository::updateSignalPreferences,
            onStateChange = { state = it },
        )
    }
    // Coroutines launched from retry and from the toggle belong to this composition and are
    // cancelled when the screen leaves it.
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the initial load runs once when the screen enters composition and not on
    // each recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }
    // Null for both Loading and Unavailable, so the scaffold body below draws nothing in those
    // modes.
    val content = state as? AliveSignalsConsentState.Content
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.alive_signals_eyebrow),
        title = stringResource(R.string.alive_signals_title),
        subtitle = "Whether this app may report that you opened it.",
        state = when (val current = state) {
            // An Unavailable state becomes the error mode, with its message inserted into the
            // error body string and a retry label supplied.
            AliveSignalsConsentState.Loading -> MelreDorScreenState.Loading
            is AliveSignalsConsentState.Unavailable -> MelreDorScreenState.Error(
                title = stringResource(R.string.alive_signals_error_title),
                body = stringResource(R.string.alive_signals_error_body, current.message),
                retryLabel = stringResource(R.string.action_try_again),
            )
            is AliveSignalsConsentState.Content -> MelreDorScreenState.Content
        },
        onRetry = {
            launchOnIo(scope) { viewModel.load() }
        },
    ) {
        if (content != null) {
            MelreDorBlockColumn {
                // Title, body, tone and icon all follow appActivityConsented. True gives the green
                // banner with the activity icon, and false gives the gray banner with the wifi-off
                // icon.
                MelreDorBanner(
                    title = if (content.appActivityConsented) {
                        stringResource(R.string.alive_signals_banner_on_title)
                    } else {
                        stringResource(R.string.alive_signals_banner_off_title)
                    },
                    body = if (content.appActivityConsented) {
                        stringResource(R.string.alive_signals_banner_on_subtitle)
                    } else {
                        stringResource(R.string.alive_signals_banner_off_subtitle)
                    },
                    tone = if (content.appActivityConsented) MelreDorTone.Green else MelreDorTone.Gray,
                    icon = if (content.appActivityConsented) MelreDorIcon.ACTIVITY else MelreDorIcon.WIFI_OFF,
                )
                // There is one toggle entry, and it is disabled while isSaving is true, so taps
                // made during a save are not sent. Each change launches setAppActivityConsent with
                // the new checked value on the IO dispatcher.
                MelreDorToggleCard(
                    title = stringResource(R.string.alive_signals_choice_title),
                    entries = listOf(
                        MelreDorToggleEntry(
                            title = stringResource(R.string.alive_signals_toggle_title),
                            subtitle = stringResource(R.string.alive_signals_toggle_subtitle),
                            checked = content.appActivityConsented,
                            enabled = !content.isSaving,
                            onCheckedChange = { checked ->
                                launchOnIo(scope) { viewModel.setAppActivityConsent(checked) }
                            },
                        ),
                    ),
                )
                // Shown only while a save is in progress. It is independent of the failure banner
                // below, so both appear at once if isSaving and saveError are both set.
                if (content.isSaving) {
                    MelreDorBanner(
                        title = stringResource(R.string.alive_signals_saving),
                        tone = MelreDorTone.Blue,
                        icon = MelreDorIcon.REFRESH,
                    )
                }
                // A null saveError hides this banner. A non-null message is shown as the body
                // under the fixed failure title.
                content.saveError?.let { message ->
                    MelreDorBanner(
                        title = stringResource(R.string.alive_signals_save_failed),
                        body = message,
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
            }

            MelreDorSectionTitle(stringResource(R.string.alive_signals_before_you_decide))
            MelreDorBlockColumn {
                ExplanationNotes()
            }
            // The row linking to the check-in source page appears only when the caller passes a
            // callback. With the default null, the whole block is left out.
            if (onOpenCheckInSource != null) {
                MelreDorBlockColumn {
                    MelreDorRowsCard(
                        items = listOf(
                            MelreDorRowItem(
                                title = "Where a check-in comes from",
                                subtitle = "The kinds of proof, and how much each carries",
                                icon = MelreDorIcon.ACTIVITY,
                                tone = MelreDorTone.Teal,
                                onClick = onOpenCheckInSource,
                            ),
                        ),
                    )
                }
            }
        }
    }
}

// Runs the block on the IO dispatcher within the given scope.
private fun launchOnIo(
    scope: CoroutineScope,
    block: () -> Unit,
) = scope.launch { withContext(Dispatchers.IO) { block() } }

/**
 * Draws four notes in a fixed order from string resources. The last note, about withdrawing
 * consent, uses the orange tone, and the other three use the default tone.
 */
@Composable
internal fun ExplanationNotes() {
    MelreDorNote(
        title = stringResource(R.string.alive_signals_note_reported_title),
        body = stringResource(R.string.alive_signals_note_reported_body),
    )
    MelreDorNote(
        title = stringResource(R.string.alive_signals_note_purpose_title),
        body = stringResource(R.string.alive_signals_note_purpose_body),
    )
    MelreDorNote(
        title = stringResource(R.string.alive_signals_note_decline_title),
        body = stringResource(R.string.alive_signals_note_decline_body),
    )
    MelreDorNote(
        title = stringResource(R.string.alive_signals_note_withdraw_title),
        body = stringResource(R.string.alive_signals_note_withdraw_body),
        tone = MelreDorTone.Orange,
    )
}
