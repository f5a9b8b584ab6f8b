/*
 * Loads the portal's playbooks off the main thread and turns the outcome into one screen state for
 * a shared scaffold. A LaunchedEffect keyed on a counter fetches from the repository and stores
 * the ApiResult in local state, and the retry callback bumps that counter to rerun the fetch. The
 * stored result is mapped through toLoadState to pick loading, gate, failure, empty or content,
 * and the content lambda renders each playbook and its steps sorted by orderIndex.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.LoadState
import com.melredor.android.core.network.toLoadState
import com.melredor.android.feature.playbooks.Playbook
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStepEntry
import com.melredor.android.ui.design.MelreDorStepsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.melreDorFailureState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Playbooks — the ordered, step-by-step guides, each rendered as a step list beneath a
 * section heading.
 */
@Composable
fun PortalPlaybooksScreen(
    repository: PortalRepository,
    onLoginRequired: () -> Unit = {},
) {
    // Holds the last stored fetch result; it is null while a fetch runs and stays null after a
    // 401.
    var loadState by remember { mutableStateOf<ApiResult<List<Playbook>>?>(null) }
    // Changed only by onRetry; each increment restarts the effect keyed on it.
    var reloadKey by remember { mutableIntStateOf(0) }

    LaunchedEffect(reloadKey) {
        // Cleared first so a retry drops the previous result while the new fetch runs.
        loadState = null
        // The repository call runs on the IO dispatcher, and the assignments after it resume on
        // the effect's own context.
        val result = withContext(Dispatchers.IO) { repository.playbooks() }
        // A 401 hands control to onLoginRequired and returns without storing the result, so
        // loadState stays null and no error state is shown for it.
        if (result is ApiResult.Failure && result.statusCode == 401) {
            onLoginRequired()
            return@LaunchedEffect
        }
        loadState = result
    }

    val state = loadState.toLoadState()
    val playbooks = (state as? LoadState.Ready)?.value

    val title = stringResource(R.string.portal_dashboard_title)
    val eyebrow = stringResource(R.string.section_portal_playbooks)
    // The first matching case wins, so Loading and GateClosed take priority over a stored failure,
    // and Empty is chosen only for a Ready list with no items.
    val screenState = when {
        state is LoadState.Loading -> MelreDorScreenState.Loading
        state is LoadState.GateClosed -> MelreDorScreenState.Denied(
            title = stringResource(R.string.portal_playbooks_gate_title),
            body = stringResource(R.string.portal_playbooks_gate_body),
        )
        // Tests the raw loadState rather than state so that the original Failure reaches
        // melreDorFailureState; the explicit cast is needed because a delegated var cannot be
        // smart-cast.
        loadState is ApiResult.Failure ->
            melreDorFailureState(loadState as ApiResult.Failure, stringResource(R.string.portal_playbooks_error_title))
        playbooks != null && playbooks.isEmpty() -> MelreDorScreenState.Empty(
            title = stringResource(R.string.portal_playbooks_empty_title),
            body = stringResource(R.string.portal_playbooks_empty_body),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        eyebrow = eyebrow,
        title = title,
        subtitle = "Written for you, in advance, by the person who is gone.",
        state = screenState,
        onRetry = { reloadKey++ },
    ) {
        // Draws nothing unless the fetch produced a Ready list.
        val loaded = playbooks ?: return@MelreDorScreenScaffold
        loaded.sortedBy { it.orderIndex }.forEach { playbook ->
            val sectionTitle = playbook.title ?: stringResource(R.string.portal_playbooks_untitled)
            MelreDorSectionTitle(title = sectionTitle)
            MelreDorBlockColumn {
                // A null or blank intro produces no note.
                playbook.intro?.takeIf { it.isNotBlank() }?.let { intro -> MelreDorNote(body = intro) }

                val steps = playbook.steps.sortedBy { it.orderIndex }
                // A playbook with no steps gets a gray placeholder note instead of an empty steps
                // card.
                if (steps.isEmpty()) {
                    MelreDorNote(
                        body = stringResource(R.string.portal_playbooks_no_steps),
                        tone = MelreDorTone.Gray,
                    )
                } else {
                    // Steps without a label fall back to the untitled string, and blank
                    // descriptions become a null subtitle.
                    val entries = steps.map { step ->
                        MelreDorStepEntry(
                            title = step.label ?: stringResource(R.string.portal_playbooks_untitled),
                            subtitle = step.description?.takeIf { it.isNotBlank() },
                        )
                    }
                    MelreDorStepsCard(steps = entries)
                }
            }
        }
    }
}
