/*
 * Renders the nominee dashboard's assets as cards, or a gray empty-state banner when there are
 * none. Each card's access action launches a coroutine on the caller's scope and calls the
 * repository on the IO dispatcher. Caller-owned MutableState holders carry the shared state.
 * requestingAssetId marks the one asset with a request in flight, and inlineStatus receives the
 * outcome text. The dashboard and access results are passed to reload after a success.
 */
package com.melredor.android.ui.portal

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.DocumentAccessRequestDTO
import com.melredor.android.feature.portal.NomineeDashboardResponse
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.feature.portal.PortalVerificationViewModel
import com.melredor.android.feature.portal.RequestDocumentAccessRequest
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ColumnScope.NomineePortalDashboardAssetsContent(
    data: NomineeDashboardResponse,
    onOpenReleasedKeys: () -> Unit,
    requestingAssetId: MutableState<String?>,
    scope: CoroutineScope,
    context: Context,
    portalRepository: PortalRepository,
    verificationViewModel: PortalVerificationViewModel,
    sessionExpired: MutableState<Boolean>,
    dashboardResult: MutableState<ApiResult<NomineeDashboardResponse>?>,
    accessResult: MutableState<ApiResult<List<DocumentAccessRequestDTO>>?>,
    inlineStatus: MutableState<String?>,
) {
    // An empty list shows only the banner, so no cards or request handlers exist in that case.
    if (data.assets.isEmpty()) {
      MelreDorBanner(
        title = stringResource(R.string.portal_dashboard_assets_empty_title),
        body = stringResource(R.string.portal_dashboard_assets_empty_body),
        tone = MelreDorTone.Gray,
        icon = MelreDorIcon.DATABASE,
      )
    } else {
      // Cards appear in the order of data.assets, and this loop does no sorting or filtering.
      val assetSortedIter = data.assets.iterator()
      while (assetSortedIter.hasNext()) {
        val asset = assetSortedIter.next()
        // requesting is true only for the card whose assetId matches the single shared slot. For
        // example, with assets A and B and the slot holding "A", only A shows as requesting; a
        // second tap elsewhere overwrites the slot.
        AssetCard(
          asset = asset,
          requesting = requestingAssetId.value == asset.assetId,
          // Requests document access for this asset and reloads the dashboard when it succeeds.
          onRequestAccess = {
            scope.launch(block = {
              requestingAssetId.value = asset.assetId
              val result = withContext(Dispatchers.IO, block = {
                portalRepository.requestDocumentAccess(
                  request = RequestDocumentAccessRequest(
                    assetId = asset.assetId,
                    reason = context.getString(R.string.portal_document_access_default_reason),
                  ),
                )
              })
              requestingAssetId.value = null
              inlineStatus.value = when (result) {
                is ApiResult.Success -> {
                  // On success, reload is started before the status text is chosen, and it
                  // receives the same scope, view model and state holders the dashboard uses.
                  reload(
                    scope = scope,
                    verificationViewModel = verificationViewModel,
                    sessionExpired = sessionExpired,
                    portalRepository = portalRepository,
                    dashboardResult = dashboardResult,
                    accessResult = accessResult,
                  )
                  // This fixed string, not the outcome of reload, becomes inlineStatus. A Failure
                  // shows the API's own message instead, and the requesting slot is already
                  // cleared in both cases.
                  context.getString(R.string.portal_document_access_requested)
                }
                is ApiResult.Failure -> result.message
              }
            })
          },
          onOpenReleasedKeys = onOpenReleasedKeys,
        )
      }
    }
}
