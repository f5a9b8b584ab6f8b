/*
 * Renders the Life Check body from a single content snapshot, top to bottom: a banner picked by
 * the check-in outcome, a summary card, the confirm and report-activity buttons, an optional
 * pending-check card and a closing note. Every button and retry action hands its view model call
 * to checkIn, runLifeCheck or aliveCheckInAction together with the shared scope, and never calls
 * the view model directly. When no outcome is recorded, the value read from unsentSince through
 * unsentSinceValue decides whether a pending-retry banner still shows.
 */
package com.melredor.android.ui.lifecheck

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.lifecheck.CheckInOutcome
import com.melredor.android.feature.lifecheck.LifeCheckState
import com.melredor.android.feature.lifecheck.LifeCheckViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/** Outcome banners, check-in actions and the pending-check card of the Life Check screen. */
internal class LifeCheckBody(
    private val content: LifeCheckState.Content,
    private val viewModel: LifeCheckViewModel,
    private val context: Context,
    private val presenceTitle: String,
    private val presenceSubtitle: String,
    private val scope: CoroutineScope,
    private val unsentSince: MutableState<Long?>,
) {
    /**
     * Children are emitted in a fixed order, so moving a call here moves that element on screen.
     */
    @Composable
    public operator fun invoke(it: ColumnScope) {
        // Copied into a local so the Unsent branch can smart-cast it and read offline and message.
        val outcome = content.checkIn
        when (outcome) {
            is CheckInOutcome.Confirmed -> MelreDorBanner(
                stringResource(R.string.life_check_checkin_confirmed_title),
                body = stringResource(R.string.life_check_checkin_confirmed_body),
                tone = MelreDorTone.Green, icon = MelreDorIcon.CHECK,
            )
            is CheckInOutcome.Unsent -> MelreDorBanner(
                stringResource(R.string.life_check_checkin_unsent_title),
                body = stringResource(
                    if (outcome.offline) {
                        // An offline failure gets the offline wording and any other failure gets
                        // the generic wording; in both cases the outcome's own message follows on
                        // a new line.
                        R.string.life_check_checkin_unsent_offline
                    } else {
                        R.string.life_check_checkin_unsent_failed
                    },
                ) + "\n" + outcome.message,
                tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.life_check_checkin_retry),
                onAction = aliveCheckInAction(viewModel, context, presenceTitle, presenceSubtitle, scope),
            )
            // With no outcome, a red banner with the same retry action appears only while
            // unsentSince yields a non-null time; outcome types not matched above draw no banner
            // at all.
            null -> {
                val since = unsentSinceValue(unsentSince)
                if (since != null) {
                    MelreDorBanner(
                        stringResource(R.string.life_check_checkin_unsent_title),
                        body = stringResource(R.string.life_check_checkin_unsent_pending),
                        tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT,
                        actionLabel = stringResource(R.string.life_check_checkin_retry),
                        onAction = aliveCheckInAction(viewModel, context, presenceTitle, presenceSubtitle, scope),
                    )
                }
            }
            else -> {}
        }
        // Only the first row depends on settings, showing the check frequency through
        // frequencyDisplayName; the other two rows always show fixed values.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(title = "Reset the timer", trailingValue = frequencyDisplayName(content.settings.checkFrequency), showChevron = false),
                MelreDorRowItem(title = "Notify nominees", trailingValue = "No", showChevron = false),
                MelreDorRowItem(title = "Log the event", trailingValue = "Yes", showChevron = false),
            ),
        )
        // Confirming goes through checkIn with the presence title and subtitle, and checkIn wraps
        // the confirmAlive call.
        MelreDorButton(
            label = stringResource(R.string.life_check_confirm_alive),
            onClick = { checkIn(context, presenceTitle, presenceSubtitle, scope) { viewModel.confirmAlive(it) } },
        )
        // Reports activity with the fixed source tag "APP_OPEN" rather than any value taken from
        // the content.
        MelreDorButton(
            label = stringResource(R.string.life_check_report_activity),
            onClick = { runLifeCheck(scope) { viewModel.reportActivity("APP_OPEN") } },
            variant = MelreDorButtonVariant.Secondary,
        )
        val pending = content.pendingCheck
        // The card needs all three conditions: a pending check exists, it can be acknowledged, and
        // it has an id, since the callback passes that id on to acknowledgeCheck through checkIn.
        if (pending != null && pending.acknowledgeable && pending.id != null) {
            PendingCheckCard(pending) { id ->
                checkIn(context, presenceTitle, presenceSubtitle, scope) { viewModel.acknowledgeCheck(id, it) }
            }
        }
        // Static text that does not depend on the content or on any state.
        MelreDorNote(
            "Regular confirmation is what keeps your vault sealed. " +
                "Missing three checks in a row starts a verified escalation, never an automatic release.",
            title = "Why we ask",
            tone = MelreDorTone.Blue,
        )
    }
}
