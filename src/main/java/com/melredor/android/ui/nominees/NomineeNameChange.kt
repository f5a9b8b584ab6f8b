package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState

// Forwards text changes of the nominee form's name field to its state.
internal class NomineeNameChange(private val name: MutableState<String>) : (String) -> Unit {
  /**
   * Stores the text as typed; this class does no trimming or validation.
   */
  override fun invoke(it: String) { name.setNomineeName(it) }
}
