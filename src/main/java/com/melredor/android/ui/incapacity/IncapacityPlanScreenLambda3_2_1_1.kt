package com.melredor.android.ui.incapacity

import androidx.compose.runtime.MutableState

internal class IncapacityPlanScreenLambda3_2_1_1(
  @JvmField
  val `$name$delegate`: MutableState<String>,
) : Function1<String, Unit> {
  /**
   * Stores each edit as typed; no trimming or validation.
   */
  override fun invoke(p1: String) {
    `$name$delegate`.value = p1
  }
}
