/*
 * Callback that stores each edited link string in the given state holder.
 */
package com.melredor.android.ui.esign

import androidx.compose.runtime.MutableState

private class SignerEntryLinkChange(
    private val linkState: MutableState<String>,
) : Function1<String, Unit> {
  override fun invoke(it: String) {
    linkState.value = it
  }
}
