/*
 * Renders the action buttons for one review-feed entry, picking a layout from whichever identifier
 * the entry carries. Asset entries get a confirm and reject pair, access-request entries get a
 * navigation button, and document entries get a button that marks extraction as reviewed. Every
 * button reads the shared busy flag, and the scope, busy, notice and view model are passed on to
 * the helper calls that handle the work.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.assets.AssetsRepository
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.legacy.LegacyReviewFeed
import com.melredor.android.feature.legacy.LegacyReviewFeedViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorSpace
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ActionButtons(
  entry: LegacyReviewFeed.Entry,
  onOpenRoute: (String) -> Unit,
  busy: MutableState<Boolean>,
  assetConfirmedMessage: String,
  assetsRepository: AssetsRepository,
  scope: CoroutineScope,
  notice: MutableState<String?>,
  viewModel: LegacyReviewFeedViewModel,
  assetRejectedMessage: String,
  documentCheckedMessage: String,
  documentsRepository: DocumentsRepository,
) {
  val assetId = entry.pendingAssetId
  val accessRequestId = entry.documentAccessRequestId
  // Branches are tried in order, so an entry with both a pending asset id and an access request id
  // shows only the asset buttons; if no branch matches, nothing is drawn.
  when {
    assetId != null -> Row(
      horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
      verticalAlignment = Alignment.Top,
    ) {
      // The confirm handler comes ready-made from legacyReviewConfirmAction, while the reject
      // button below builds its lambda around act, passing the reject action as the final
      // argument.
      MelreDorButton(
        stringResource(R.string.review_centre_asset_mine),
        legacyReviewConfirmAction(scope, busy, notice, viewModel, assetsRepository, assetId, assetConfirmedMessage),
        Modifier.weight(1f),
        variant = MelreDorButtonVariant.Secondary,
        enabled = !busy.value,
      )
      MelreDorButton(
        stringResource(R.string.review_centre_asset_not_mine),
        { act(scope, busy, notice, viewModel, assetRejectedMessage, legacyReviewRejectAction(assetsRepository, assetId)) },
        Modifier.weight(1f),
        variant = MelreDorButtonVariant.Ghost,
        enabled = !busy.value,
      )
    }
    // This button only hands the "ownerdecisions" route to onOpenRoute and starts no work, yet it
    // is still disabled while busy is true.
    accessRequestId != null -> MelreDorButton(
      stringResource(R.string.review_centre_open_decisions),
      { onOpenRoute("ownerdecisions") },
      variant = MelreDorButtonVariant.Secondary,
      enabled = !busy.value,
    )
    // Document entries carry the document id behind a "document:" prefix.
    entry.id.startsWith("document:") -> MelreDorButton(
      stringResource(R.string.review_centre_documents_checked),
      { act(scope, busy, notice, viewModel, documentCheckedMessage) { documentsRepository.markExtractionReviewed(entry.id.removePrefix("document:")) } },
      variant = MelreDorButtonVariant.Secondary,
      enabled = !busy.value,
    )
  }
}
