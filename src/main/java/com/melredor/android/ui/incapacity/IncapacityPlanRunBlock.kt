package com.melredor.android.ui.incapacity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs [block] in a coroutine launched on [scope]. */
internal fun incapacityPlanRun(scope: CoroutineScope, block: () -> Unit) {
  // Returns immediately. If scope is already cancelled, block never runs.
  scope.launch { block() }
}
