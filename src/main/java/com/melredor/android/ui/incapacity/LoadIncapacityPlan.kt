/*
 * Suspending wrapper that asks the given view model to load the incapacity plan.
 */
package com.melredor.android.ui.incapacity

import com.melredor.android.feature.incapacity.IncapacityPlanViewModel

internal suspend fun loadIncapacityPlan(viewModel: IncapacityPlanViewModel) { viewModel.load() }
