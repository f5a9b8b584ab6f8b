/*
 * Forwards each new dob string, as typed, to its state through setNomineeDob.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState

internal class NomineeDobChange(private val dob: MutableState<String>) : (String) -> Unit {
  override fun invoke(it: String) { dob.setNomineeDob(it) }
}
