/*
 * Forwards each new phone string, as typed, to its state through setNomineePhone.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState

internal class NomineePhoneChange(private val phone: MutableState<String>) : (String) -> Unit {
  override fun invoke(it: String) { phone.setNomineePhone(it) }
}
