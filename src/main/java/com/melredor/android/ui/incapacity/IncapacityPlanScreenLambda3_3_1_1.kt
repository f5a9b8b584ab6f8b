package com.melredor.android.ui.incapacity

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.incapacity.IncapacityLifeStatus

internal class IncapacityPlanScreenLambda3_3_1_1(
  @JvmField
  val `$pending$delegate`: MutableState<IncapacityLifeStatus?>,
) : Function0<Unit> {
  /**
   * Only stages INCAPACITATED as pending in state; nothing is submitted here.
   */
  override fun invoke() {
    `$pending$delegate`.value = IncapacityLifeStatus.INCAPACITATED
  }
}
