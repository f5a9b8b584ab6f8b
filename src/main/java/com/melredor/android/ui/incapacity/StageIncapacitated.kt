/*
 * Callback that stages INCAPACITATED in the pending state, replacing any status already staged
 * there.
 */
package com.melredor.android.ui.incapacity

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.incapacity.IncapacityLifeStatus

internal class StageIncapacitated(
  @JvmField
  val pending: MutableState<IncapacityLifeStatus?>,
) : Function0<Unit> {
  override fun invoke() {
    pending.value = IncapacityLifeStatus.INCAPACITATED
  }
}
