/*
 * Composable header for the owner decisions screen, drawn top to bottom. It shows a gray offline
 * banner with a retry button when the content is stale, then a fixed blue intro note, then a red
 * alert banner when an action message is set. The retry button builds an
 * OwnerDecisionsStaleRetryAction, so a reload goes through the view model with the scope passed in
 * here.
 */
package com.melredor.android.ui.ownerdecisions

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.OwnerDecisionsContent
import com.melredor.android.feature.nominees.OwnerDecisionsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class OwnerDecisionsIntroContent(
    private val content: OwnerDecisionsContent,
    private val viewModel: OwnerDecisionsViewModel,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Fresh content skips the offline banner entirely, and the intro note below still shows in
        // both cases.
        if (content.stale) {
            MelreDorBanner(
                title = stringResource(R.string.state_offline_title),
                body = stringResource(R.string.owner_decisions_stale_body),
                tone = MelreDorTone.Gray,
                icon = MelreDorIcon.WIFI_OFF,
                actionLabel = stringResource(R.string.action_retry),
                onAction = OwnerDecisionsStaleRetryAction(viewModel, scope),
            )
        }
        MelreDorNote(
            title = stringResource(R.string.owner_decisions_intro_title),
            body = stringResource(R.string.owner_decisions_intro_body),
            tone = MelreDorTone.Blue,
        )
        // A null actionMessage draws nothing. Any non-null text shows the red banner, even an
        // empty one.
        content.actionMessage?.let { message ->
            MelreDorBanner(title = message, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
        }
    }
}
