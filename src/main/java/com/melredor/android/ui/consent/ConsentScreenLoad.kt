package com.melredor.android.ui.consent

import com.melredor.android.feature.consent.ConsentViewModel

/**
 * Loading stays true across the whole load and clears only after it returns.
 */
internal suspend fun ConsentScreenLoad(
    loading: androidx.compose.runtime.MutableState<Boolean>,
    viewModel: ConsentViewModel,
) {
    loading.value = true
    viewModel.load()
    loading.value = false
}
