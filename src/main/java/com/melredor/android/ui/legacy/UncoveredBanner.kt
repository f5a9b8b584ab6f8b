/*
 * Shows one orange alert banner. Its title names the uncovered families, and its body is a fixed
 * subtitle string.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyReviewFeed
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** The orange warning listing the uncovered families. */
@Composable
fun ColumnScope.UncoveredBanner(feed: LegacyReviewFeed.Feed) {
    // Each family is mapped through LegacyTaxonomy.familyLabel and the labels are joined with
    // commas, so two families give "LabelA, LabelB". An empty list yields an empty title, yet the
    // banner still renders.
    MelreDorBanner(
        title = feed.uncoveredFamilies.joinToString(", ") { fam ->
            LegacyTaxonomy.familyLabel(fam)
        },
        body = stringResource(R.string.review_centre_uncovered_subtitle),
        tone = MelreDorTone.Orange,
        icon = MelreDorIcon.ALERT,
    )
}
