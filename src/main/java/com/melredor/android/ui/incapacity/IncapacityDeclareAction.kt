/*
 * Confirms a chosen outcome. It resets pending first, then hands the declare call to
 * incapacityPlanRun, which launches it on the given scope. The name, contact, role and reason
 * holders are read only inside the launched block. So they give their values from when the
 * coroutine runs, not from when this object was built.
 */
package com.melredor.android.ui.incapacity

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

import com.melredor.android.feature.incapacity.IncapacityLifeStatus
import com.melredor.android.feature.incapacity.IncapacityPlanViewModel
import com.melredor.android.feature.incapacity.RepresentativeRole

/** Clears the pending confirmation and declares [requested] with the entered representative details. */
@Suppress("LongParameterList")
internal class IncapacityDeclareAction(
  private val pending: MutableState<IncapacityLifeStatus?>,
  private val viewModel: IncapacityPlanViewModel,
  private val requested: IncapacityLifeStatus,
  private val name: MutableState<String>,
  private val contact: MutableState<String>,
  private val role: MutableState<RepresentativeRole?>,
  private val reason: MutableState<String>,
  private val scope: CoroutineScope,
) : () -> Unit {

  @Suppress("ViewModelForwarding")
  override fun invoke() {
    // Cleared before the launch, so pending is already null while declare is still running.
    pending.value = null
    incapacityPlanRun(scope) {
      viewModel.declare(
        requested,
        name.value,
        contact.value,
        role.value,
        reason.value,
      )
    }
  }
}
