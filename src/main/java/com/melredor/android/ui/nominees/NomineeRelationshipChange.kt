/*
 * Forwards each new relationship string unchanged to its state through setNomineeRelationship,
 * with no validation here.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState

internal class NomineeRelationshipChange(private val relationship: MutableState<String>) : (String) -> Unit {
  override fun invoke(it: String) { relationship.setNomineeRelationship(it) }
}
