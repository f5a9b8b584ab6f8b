/*
 * Renders the export part of the data-rights screen from one Content snapshot: a one-column card
 * with the export status, a request button, a verify button that appears only for some statuses,
 * and the verification details. Clicks go to RequestExportClick and VerifyExportClick, which
 * launch work on the captured scope, so this composable only reads state.
 */
package com.melredor.android.ui.datarights

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.datarights.DataRightsState
import com.melredor.android.feature.datarights.DataRightsViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorKeyValueCard
import kotlinx.coroutines.CoroutineScope

internal class ExportBlock(
  private val content: DataRightsState.Content,
  private val none: String,
  private val scope: CoroutineScope,
  private val viewModel: DataRightsViewModel,
  private val loading: MutableState<Boolean>,
) {
  @Composable
  operator fun invoke(
    columnScope: ColumnScope,
  ) {
    MelreDorKeyValueCard(
      rows = listOf(
        stringResource(R.string.data_rights_export_label) to (content.export?.status ?: none),
      ),
      columns = 1,
    )
    MelreDorButton(
      label = stringResource(R.string.data_rights_request_export),
      onClick = RequestExportClick(scope, viewModel),
      enabled = !loading.value && !content.verifying,
    )
    // This is an exact, case-sensitive match, so a status of "ready" or a null export hides the
    // verify button.
    if (content.export?.status == "READY") {
      MelreDorButton(
        label = stringResource(if (content.verifying) R.string.data_rights_checking else R.string.data_rights_download_check),
        onClick = VerifyExportClick(scope, viewModel),
        variant = MelreDorButtonVariant.Secondary,
        enabled = !loading.value && !content.verifying,
        loading = content.verifying,
      )
    }
    VerificationBlock(content.verification)
  }
}
