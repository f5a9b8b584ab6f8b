/*
 * A zero-argument callback that starts viewModel.load() in a coroutine on the given scope,
 * switching to the IO dispatcher.
 */
package com.melredor.android.ui.dashboard

import com.melredor.android.feature.dashboard.DashboardViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LoadDashboardAction(
    private val scope: CoroutineScope,
    private val viewModel: DashboardViewModel,
) : Function0<Unit> {
  override fun invoke() {
    // invoke returns at once, and the load ends if the scope is cancelled.
    scope.launch {
      withContext(Dispatchers.IO) {
        viewModel.load()
      }
    }
  }
}
