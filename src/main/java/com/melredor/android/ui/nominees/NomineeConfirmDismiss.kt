/*
 * Sets the pending delete-confirmation state to null, so it no longer holds a nominee.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.nominees.NomineeResponse

internal class NomineeConfirmDismiss(private val confirmDelete: MutableState<NomineeResponse?>) : () -> Unit {
  override fun invoke() { confirmDelete.value = null }
}
