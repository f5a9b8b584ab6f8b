/*
 * Suspending helper whose only step is calling the view model's load.
 */
package com.melredor.android.ui.lifecheck

import com.melredor.android.feature.lifecheck.LifeCheckViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadLifeCheck(viewModel: LifeCheckViewModel) {
    viewModel.load()
}
