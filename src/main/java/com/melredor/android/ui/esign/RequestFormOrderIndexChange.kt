/*
 * Stores the chosen signing-order index in shared state, where RequestFormSubmit maps it to an
 * order.
 */
package com.melredor.android.ui.esign

import androidx.compose.runtime.MutableState

internal class RequestFormOrderIndexChange(
    private val orderIndexState: MutableState<Int>,
) : Function1<Int, Unit> {
  override fun invoke(it: Int) {
    orderIndexState.value = it
  }
}
