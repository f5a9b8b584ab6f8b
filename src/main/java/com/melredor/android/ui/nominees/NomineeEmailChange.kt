/*
 * Forwards each new email string, as typed, to its state through setNomineeEmail.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState

internal class NomineeEmailChange(private val email: MutableState<String>) : (String) -> Unit {
  override fun invoke(it: String) { email.setNomineeEmail(it) }
}
