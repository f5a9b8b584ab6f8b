package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState

/**
 * Forwards status edits to form state; save passes the status unfiltered.
 */
internal class NomineeStatusChange(private val status: MutableState<String>) : (String) -> Unit {
  override fun invoke(it: String) { status.setNomineeStatus(it) }
}
