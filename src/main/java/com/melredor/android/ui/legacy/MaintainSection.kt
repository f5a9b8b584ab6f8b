/*
 * Draws maintain entries as cards with empty content; unlike the confirm group, no note comes
 * first, so an empty list draws nothing.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.melredor.android.feature.legacy.LegacyReviewFeed

/** The maintain group: one review card per entry. */
@Composable
fun ColumnScope.MaintainSection(
    maintain: List<LegacyReviewFeed.Entry>,
    onOpenRoute: (String) -> Unit,
    busy: MutableState<Boolean>,
) {
    // Every card is disabled while busy is true, and resolving any entry opens the legacyvault
    // route.
    maintain.forEach { entry ->
        val enabled = !busy.value
        ReviewEntryCard(
            entry = entry,
            enabled = enabled,
            onOpenRoute = onOpenRoute,
            onResolve = remember(onOpenRoute) { { onOpenRoute("legacyvault") } },
        ) {}
    }
}
