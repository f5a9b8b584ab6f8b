/*
 * Renders the disclosure preview controls inside a column: a run button, then one feedback block
 * picked from previewState. Both the button and the error banner's retry action call
 * runDisclosurePreview, which passes runSimulation a lambda that writes into busyState. The button
 * redraws from busyState. previewState is only read here, and nothing in this file writes it.
 */
package com.melredor.android.ui.simulation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.simulation.DisclosurePreviewState
import com.melredor.android.feature.simulation.DisclosurePreviewViewModel
import com.melredor.android.feature.simulation.OwnerSimulationEvent
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/** Run button plus the idle, loading or error feedback for the current preview state. */
@Composable
internal fun ColumnScope.DisclosurePreviewColumnContent(
    busyState: MutableState<Boolean>,
    scope: CoroutineScope,
    viewModel: DisclosurePreviewViewModel,
    event: OwnerSimulationEvent,
    previewState: MutableState<DisclosurePreviewState>
) {
    val runLabel = stringResource(R.string.disclosure_preview_run)
    // Enabled is the negation of loading, so while busyState is true the button shows its spinner
    // and cannot start a second run.
    MelreDorButton(
        runLabel,
        {
            runDisclosurePreview(
                scope = scope,
                busyState = busyState,
                viewModel = viewModel,
                event = event
            )
        },
        enabled = !busyState.value,
        loading = busyState.value
    )
    // Idle shows a hint note, Loading shows three skeleton rows, and Error shows a red banner with
    // a retry action. Any other state falls through to the empty else branch and adds nothing
    // below the button.
    when (val current = previewState.value) {
        DisclosurePreviewState.Idle -> {
            MelreDorNote(
                stringResource(R.string.disclosure_preview_idle)
            )
        }

        DisclosurePreviewState.Loading -> {
            MelreDorSkeletonList(count = 3)
        }

        is DisclosurePreviewState.Error -> {
            // The error's message is the format argument of the body string, so the banner shows
            // the failure text.
            MelreDorBanner(
                stringResource(R.string.disclosure_preview_error_title),
                body = stringResource(
                    R.string.disclosure_preview_error_body,
                    current.message
                ),
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_try_again),
                onAction = {
                    runDisclosurePreview(
                        scope = scope,
                        busyState = busyState,
                        viewModel = viewModel,
                        event = event
                    )
                }
            )
        }

        else -> {}
    }
}

/** Runs the preview for [event] through [runSimulation], keeping [busyState] set while it runs. */
internal fun runDisclosurePreview(
    scope: CoroutineScope,
    busyState: MutableState<Boolean>,
    viewModel: DisclosurePreviewViewModel,
    event: OwnerSimulationEvent,
) {
    // busyState is never written here; runSimulation gets a setter lambda and decides when busy is
    // set and cleared.
    runSimulation(scope, { busyState.value = it }, viewModel, event)
}
