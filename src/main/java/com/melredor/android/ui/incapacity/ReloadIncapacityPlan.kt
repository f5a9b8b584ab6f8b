/*
 * No-argument callback that reruns the view model's plan load each time it is invoked.
 */
package com.melredor.android.ui.incapacity

import com.melredor.android.feature.incapacity.IncapacityPlanViewModel

internal class ReloadIncapacityPlan(private val viewModel: IncapacityPlanViewModel) : Function0<Unit> {
  override fun invoke() {
    viewModel.load()
  }
}
