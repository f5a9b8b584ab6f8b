/*
 * Innermost step of the export verification chain: it suspends in the caller's context until
 * viewModel.verifyExport returns.
 */
package com.melredor.android.ui.datarights

import com.melredor.android.feature.datarights.DataRightsViewModel
import kotlinx.coroutines.CoroutineScope

internal class VerifyExportCall(private val viewModel: DataRightsViewModel) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(
    coroutineScope: CoroutineScope,
  ) {
    viewModel.verifyExport()
  }
}
