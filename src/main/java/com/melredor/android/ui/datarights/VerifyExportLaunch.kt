/*
 * Middle step of the export verification chain: it moves VerifyExportCall onto Dispatchers.IO and
 * suspends until that call finishes, then resumes on the launching dispatcher.
 */
package com.melredor.android.ui.datarights

import com.melredor.android.feature.datarights.DataRightsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class VerifyExportLaunch(
  private val viewModel: DataRightsViewModel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(
    coroutineScope: CoroutineScope,
  ) {
    withContext(
      context = Dispatchers.IO,
    ) {
      VerifyExportCall(viewModel).invoke(this)
    }
  }
}
