/*
 * Fills a review-centre column from one LegacyReviewFeed.Feed plus an optional notice. It shows an
 * intro note, the notice banner, a warning when sources are unavailable, a card of three counts
 * and an all-clear banner. As a ColumnScope extension, it must be called inside a Column, which
 * stacks these in the written order.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyReviewFeed
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.LegacyReviewCentreContent(feed: LegacyReviewFeed.Feed, noticeState: MutableState<String?>) {
    MelreDorNote(body = stringResource(R.string.review_centre_intro), tone = MelreDorTone.Blue)
    // Reading noticeState.value here makes this recompose when the notice changes. A null value
    // shows no banner, and nothing here clears the notice.
    noticeState.value?.let { notice ->
        MelreDorBanner(
            title = notice,
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.CHECK,
        )
    }
    if (feed.unavailableSources.isNotEmpty()) {
        // Source names are joined with a comma and a space, so the sources a and b become "a, b"
        // in the subtitle.
        MelreDorBanner(
            title = stringResource(R.string.review_centre_degraded_title),
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
            body =
                stringResource(
                    R.string.review_centre_degraded_subtitle,
                    feed.unavailableSources.joinToString(", "),
                ),
        )
    }
    MelreDorKeyValueCard(
        rows =
            listOf(
                stringResource(R.string.review_centre_waiting_on_you) to
                    feed.awaitingConfirmation.toString(),
                stringResource(R.string.review_centre_urgent) to
                    feed.criticalCount.toString(),
                stringResource(R.string.review_centre_soon) to
                    feed.warningCount.toString(),
            ),
    )
    // The all-clear banner depends only on feed.allClear, not on the counts shown above it.
    if (feed.allClear) {
        MelreDorBanner(
            title = stringResource(R.string.review_centre_all_clear_title),
            body = stringResource(R.string.review_centre_all_clear_subtitle),
            tone = MelreDorTone.Green,
            icon = MelreDorIcon.SHIELD_CHECK,
        )
    }
}
