/*
 * Renders the top of the life-check screen from an alive status and screen content. It draws a
 * hero card with the next-check date and a missed-check badge. Below that come an optional notice,
 * a key-value summary, an optional confidence banner and, when disclosure is escalated, a warning
 * with a danger button. The button shares confirmingSafe with the caller and only sets it to true,
 * so acting on that flag is left to whoever reads it.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.lifecheck.AliveStatusResponse
import com.melredor.android.feature.lifecheck.LifeCheckState
import com.melredor.android.feature.lifecheck.isDisclosureEscalated
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
fun ColumnScope.LifeCheckHeroSection(
    heroLabel: String,
    status: AliveStatusResponse,
    heroTone: MelreDorTone,
    content: LifeCheckState.Content,
    confirmingSafe: MutableState<Boolean>
) {
    // Keeps the text before the first 'T'. A value without 'T' stays whole, and a null value drops
    // the subtitle.
    val nextCheck = status.nextCheckAt?.substringBefore('T')
    MelreDorHeroCard(
        label = stringResource(R.string.life_check_hero_label),
        value = heroLabel,
        subtitle = nextCheck?.let { stringResource(R.string.life_check_next_check, it) },
        badge = if (status.missedChecks == 0) {
            stringResource(R.string.life_check_badge_no_missed)
        } else {
            stringResource(R.string.life_check_badge_missed, status.missedChecks)
        } to heroTone
    )

    content.notice?.let { notice ->
        MelreDorBanner(
            title = notice,
            icon = MelreDorIcon.ALERT,
            tone = MelreDorTone.Orange
        )
    }

    // listOfNotNull drops the confidence row when content.confidence is null.
    MelreDorKeyValueCard(
        rows = listOfNotNull(
            stringResource(R.string.life_check_kv_last) to (status.lastAliveCheckAt?.substringBefore('T') ?: "—"),
            stringResource(R.string.life_check_kv_missed) to status.missedChecks.toString(),
            content.confidence?.let {
                stringResource(R.string.life_check_kv_confidence) to confidenceLabel(it)
            }
        )
    )

    // Shown only when confidence exists and has at least one signal. A signalCount of 0 hides it.
    content.confidence?.takeIf { it.signalCount > 0 }?.let { confidence ->
        MelreDorBanner(
            title = stringResource(
                R.string.life_check_confidence_basis,
                confidence.signalCount,
                confidence.windowDays
            ),
            icon = MelreDorIcon.ACTIVITY,
            tone = MelreDorTone.Blue
        )
    }

    // Both the red warning and its danger button depend on this check.
    if (status.isDisclosureEscalated()) {
        MelreDorBanner(
            title = stringResource(R.string.life_check_disclosure_title),
            body = stringResource(R.string.life_check_disclosure_subtitle),
            icon = MelreDorIcon.ALERT,
            tone = MelreDorTone.Red
        )
        // remember keeps the first onClick lambda across recompositions, so it stays bound to the
        // confirmingSafe passed on first composition.
        MelreDorButton(
            label = stringResource(R.string.life_check_stop_disclosure),
            onClick = remember { { confirmingSafe.value = true } },
            variant = MelreDorButtonVariant.Danger
        )
    }
}
