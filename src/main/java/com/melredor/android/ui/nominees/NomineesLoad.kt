/*
 * Suspending action that awaits viewModel.load() directly in the caller's coroutine context, with
 * no dispatcher switch.
 */
package com.melredor.android.ui.nominees

import com.melredor.android.feature.nominees.NomineesViewModel
import kotlinx.coroutines.CoroutineScope

internal class NomineesLoad(private val viewModel: NomineesViewModel) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) { viewModel.load() }
}
