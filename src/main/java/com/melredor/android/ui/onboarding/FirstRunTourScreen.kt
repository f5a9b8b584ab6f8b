/*
 * Shows a paged tour where one remembered index picks the current step from the list built by
 * tourSteps. The bottom bar moves that index back and forth. Both of the bar's exit paths run the
 * local finish helper, which updates the store and the local seen flag before handing control to
 * the caller. The hero card shows progress and an optional seen badge. The rows card offers a jump
 * to the current step's route.
 */
package com.melredor.android.ui.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.onboarding.OnboardingSeenStore
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * A replayable four-step tour. Finishing it, or skipping it from the first step, marks the
 * tour seen via [OnboardingSeenStore.markSeen] before calling `onFinish`.
 */
@Composable
fun FirstRunTourScreen(
    tourSeenStore: OnboardingSeenStore,
    onStartTask: (String) -> Unit,
    onFinish: () -> Unit,
) {
    val steps = tourSteps()
    // Starts at 0 and changes only in the action bar callbacks. It is held with plain remember, so
    // it resets to the first step if the screen leaves composition.
    var index by remember { mutableStateOf(0) }
    // The store is read once, when this state is first created. After that the flag only changes
    // when finish sets it to true, so other writes to the store are not picked up here.
    var seen by remember { mutableStateOf(tourSeenStore.hasSeen()) }

    // Order matters: the store is written before onFinish runs, so the caller sees the tour as
    // seen. Setting seen also shows the badge if the screen stays visible.
    fun finish() {
        tourSeenStore.markSeen()
        seen = true
        onFinish()
    }

    // coerceIn keeps the lookup within bounds; with four steps any index is clamped to 0..3, so a
    // stray 5 would show the fourth step.
    val step = steps[index.coerceIn(0, steps.lastIndex)]
    // True only at index 3 of the four steps. This turns the primary button into Finish and routes
    // it to finish instead of advancing.
    val last = index == steps.lastIndex
    // At index 0 the secondary button is Skip and calls finish. At index 2 it is Back and sets the
    // index to 1.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_first_run_tour),
        eyebrow = stringResource(R.string.tour_eyebrow),
        state = MelreDorScreenState.Content,
        bottomBar = {
            MelreDorActionBar(
                primaryLabel = if (last) stringResource(R.string.tour_finish) else stringResource(R.string.tour_next),
                onPrimary = { if (last) finish() else index += 1 },
                secondaryLabel = if (index > 0) stringResource(R.string.tour_back) else stringResource(R.string.tour_skip),
                onSecondary = { if (index > 0) index -= 1 else finish() },
            )
        },
    ) {
        MelreDorBlockColumn {
            // For index 1 the value reads step 2 of 4 and progress is 2 / 4 = 0.5; at the last
            // step it reaches 1.0. A null badge means no chip until the tour is seen.
            MelreDorHeroCard(
                label = stringResource(R.string.tour_hero_label),
                value = stringResource(R.string.tour_step_of, index + 1, steps.size),
                subtitle = stringResource(R.string.tour_hero_sub),
                badge = if (seen) stringResource(R.string.tour_chip_seen) to MelreDorTone.Green else null,
                progress = (index + 1).toFloat() / steps.size,
                progressLabel = stringResource(R.string.tour_progress_label),
            )
            // Title, body, icon and tone all come from the clamped step, so they change together
            // on each index move.
            MelreDorStatusBlock(title = step.title, body = step.body, icon = step.icon, tone = step.tone)
        }
        MelreDorSectionTitle(stringResource(R.string.tour_open_title))
        // Holds a single row whose label, icon and route follow the current step.
        MelreDorBlockColumn {
            // Navigating from here calls only `onStartTask`, so leaving the tour this way does not
            // mark it seen.
            MelreDorRowsCard(
                listOf(
                    MelreDorRowItem(
                        title = step.destinationLabel,
                        icon = step.icon,
                        tone = step.tone,
                        onClick = { onStartTask(step.route) },
                    ),
                ),
            )
            // Footer text is the same on every step and does not depend on the index.
            MelreDorNote(
                body = stringResource(R.string.tour_footer_body),
                title = stringResource(R.string.tour_footer_title),
                tone = MelreDorTone.Blue,
            )
        }
    }
}

// One stop on the first-run tour: what it is and where it lives.
private data class TourStep(
    val title: String,
    val body: String,
    val icon: MelreDorIcon,
    val tone: MelreDorTone,
    val route: String,
    val destinationLabel: String,
)

/**
 * Composable because it reads string resources, so the list is rebuilt on each recomposition. Each
 * route is the value passed to `onStartTask`.
 */
@Composable
private fun tourSteps(): List<TourStep> = listOf(
    TourStep(
        title = stringResource(R.string.tour_step_value_title),
        body = stringResource(R.string.tour_step_value_body),
        icon = MelreDorIcon.PIE,
        tone = MelreDorTone.Blue,
        route = "vault",
        destinationLabel = stringResource(R.string.section_vault_list),
    ),
    TourStep(
        title = stringResource(R.string.tour_step_encryption_title),
        body = stringResource(R.string.tour_step_encryption_body),
        icon = MelreDorIcon.LOCK,
        tone = MelreDorTone.Green,
        route = "securitycenter",
        destinationLabel = stringResource(R.string.section_security_center),
    ),
    TourStep(
        title = stringResource(R.string.tour_step_nominees_title),
        body = stringResource(R.string.tour_step_nominees_body),
        icon = MelreDorIcon.USERS,
        tone = MelreDorTone.Purple,
        route = "nominees",
        destinationLabel = stringResource(R.string.section_nominees),
    ),
    TourStep(
        title = stringResource(R.string.tour_step_life_check_title),
        body = stringResource(R.string.tour_step_life_check_body),
        icon = MelreDorIcon.HEART,
        tone = MelreDorTone.Teal,
        route = "lifecheck",
        destinationLabel = stringResource(R.string.section_life_check),
    ),
)
