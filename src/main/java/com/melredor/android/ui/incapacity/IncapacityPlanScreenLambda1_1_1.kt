package com.melredor.android.ui.incapacity

import com.melredor.android.feature.incapacity.IncapacityPlanViewModel

/**
 * Suspending wrapper that only calls load(); callable from any coroutine.
 */
internal suspend fun IncapacityPlanScreenLambda1_1_1(viewModel: IncapacityPlanViewModel) { viewModel.load() }
