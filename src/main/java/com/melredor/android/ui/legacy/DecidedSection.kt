package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyReviewFeed
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * The decided group: a gray note, then one review card per decided access
 * request. Resolving an entry opens the Legacy Vault.
 */
@Composable
fun ColumnScope.DecidedSection(
    feed: LegacyReviewFeed.Feed,
    onOpenRoute: (String) -> Unit,
    busy: MutableState<Boolean>,
) {
    // The note shows even when there are no decided requests.
    MelreDorNote(body = stringResource(R.string.review_centre_decided_note), tone = MelreDorTone.Gray)
    feed.decidedAccessRequests.forEach { entry ->
        val enabled = !busy.value
        // Cards take no content. Each reads the shared busy flag, so all are disabled while any
        // action runs, and resolve always opens legacyvault.
        ReviewEntryCard(
            entry = entry,
            enabled = enabled,
            onOpenRoute = onOpenRoute,
            onResolve = remember(onOpenRoute) { { onOpenRoute("legacyvault") } },
        ) {}
    }
}
