/*
 * Runs the view model's load on Dispatchers.IO through withContext. The caller suspends until load
 * returns, then resumes on its own dispatcher.
 */
package com.melredor.android.ui.nominees

import com.melredor.android.feature.nominees.NomineesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class NomineesLoadOnIo(private val viewModel: NomineesViewModel) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) { withContext(Dispatchers.IO) { viewModel.load() } }
}
