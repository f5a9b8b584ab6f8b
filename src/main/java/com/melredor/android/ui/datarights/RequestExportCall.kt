/*
 * Innermost step of the export request chain: it suspends in the caller's context until
 * viewModel.requestExport returns.
 */
package com.melredor.android.ui.datarights

import com.melredor.android.feature.datarights.DataRightsViewModel
import kotlinx.coroutines.CoroutineScope

internal class RequestExportCall(private val viewModel: DataRightsViewModel) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(
    coroutineScope: CoroutineScope,
  ) {
    viewModel.requestExport()
  }
}
