/*
 * Click handler that starts a new coroutine on the held scope for each click and returns at once.
 * That coroutine runs VerifyExportLaunch.
 */
package com.melredor.android.ui.datarights

import com.melredor.android.feature.datarights.DataRightsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VerifyExportClick(
  private val scope: CoroutineScope,
  private val viewModel: DataRightsViewModel,
) : () -> Unit {
  override fun invoke() {
    scope.launch {
      VerifyExportLaunch(viewModel).invoke(this)
    }
  }
}
