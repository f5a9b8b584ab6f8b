/*
 * Text-change callback that stores each new representative name string in its Compose state
 * holder.
 */
package com.melredor.android.ui.incapacity

import androidx.compose.runtime.MutableState

internal class RepresentativeNameChange(
  @JvmField
  val nameState: MutableState<String>,
) : Function1<String, Unit> {
  override fun invoke(p1: String) {
    nameState.value = p1
  }
}
