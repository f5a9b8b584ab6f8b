/*
 * Deletes one captured nominee by its nomineeId. Each invoke launches a new coroutine in the given
 * scope and calls delete on Dispatchers.IO, and invoke returns without waiting for it.
 */
package com.melredor.android.ui.nominees

import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NomineeDeleteLauncher(
  private val scope: CoroutineScope,
  private val viewModel: NomineesViewModel,
  private val target: NomineeResponse,
) : () -> Unit {
  override fun invoke() {
    scope.launch { withContext(Dispatchers.IO) { viewModel.delete(target.nomineeId) } }
  }
}
