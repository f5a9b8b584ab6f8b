/*
 * Each time it runs, it reads the seven form states through their getters and passes them to
 * onSave in a fixed order.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState

// Builds the nominee payload from the form fields and submits it via onSave.
internal class NomineeSaveAction(
  private val onSave: (String, String, String, String?, String?, String, String?) -> Unit,
  private val name: MutableState<String>,
  private val relationship: MutableState<String>,
  private val phone: MutableState<String>,
  private val email: MutableState<String>,
  private val dob: MutableState<String>,
  private val status: MutableState<String>,
  private val avatar: MutableState<String?>,
) : () -> Unit {
  override fun invoke() {
    // Blank email and blank trimmed dob become null. Email is otherwise sent untrimmed and dob
    // trimmed, so " x " is sent as "x".
    onSave(
      name.getNomineeName(),
      relationship.getNomineeRelationship(),
      phone.getNomineePhone(),
      email.getNomineeEmail().takeIf { it.isNotBlank() },
      dob.getNomineeDob().trim().takeIf { it.isNotBlank() },
      status.getNomineeStatus(),
      avatar.getNomineeAvatar(),
    )
  }
}
