/*
 * Renders the confirm list and passes the caller's busy flag, notice state, coroutine scope, view
 * model and both repositories down to ActionButtons inside each card. Each card reads busy.value,
 * so when that shared flag changes, every card's enabled state recomposes together.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.legacy.LegacyReviewFeed
import com.melredor.android.feature.legacy.LegacyReviewFeedViewModel
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope

/**
 * The confirm group: an orange note, then one review card per entry whose
 * content carries the confirm actions for that entry.
 */
@Composable
fun ColumnScope.ConfirmSection(
    confirm: List<LegacyReviewFeed.Entry>,
    onOpenRoute: (String) -> Unit,
    busy: MutableState<Boolean>,
    assetsRepository: AssetsRepository,
    scope: CoroutineScope,
    notice: MutableState<String?>,
    viewModel: LegacyReviewFeedViewModel,
    documentsRepository: DocumentsRepository,
) {
    // The note is drawn even when confirm is empty, in which case it appears with no cards after
    // it.
    MelreDorNote(body = stringResource(R.string.review_centre_confirm_note), tone = MelreDorTone.Orange)
    // These three messages are resolved once, outside the loop, and handed to ActionButtons as
    // ready text.
    val onAssetConfirmed = stringResource(R.string.review_centre_asset_confirmed)
    val onAssetRejected = stringResource(R.string.review_centre_asset_rejected)
    val onDocsChecked = stringResource(R.string.review_centre_documents_checked_done)
    // No key is given, so each card's remembered state is tied to its position in the list rather
    // than to the entry.
    confirm.forEach { entry ->
        val enabled = !busy.value
        // Resolving always opens the legacyvault route, whatever the entry. The callback is
        // remembered with onOpenRoute as its key and is rebuilt only when the caller passes a new
        // onOpenRoute.
        ReviewEntryCard(
            entry = entry,
            enabled = enabled,
            onOpenRoute = onOpenRoute,
            onResolve = remember(onOpenRoute) { { onOpenRoute("legacyvault") } },
        ) {
            // ActionButtons receives the busy state object itself, not the enabled snapshot taken
            // above.
            ActionButtons(
                entry = entry,
                busy = busy,
                assetConfirmedMessage = onAssetConfirmed,
                assetRejectedMessage = onAssetRejected,
                documentCheckedMessage = onDocsChecked,
                assetsRepository = assetsRepository,
                scope = scope,
                notice = notice,
                onOpenRoute = onOpenRoute,
                viewModel = viewModel,
                documentsRepository = documentsRepository,
            )
        }
    }
}
