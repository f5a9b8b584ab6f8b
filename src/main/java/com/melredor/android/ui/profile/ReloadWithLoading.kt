/*
 * Suspending wrapper that hands the loading flag and view model straight to reload.
 */
package com.melredor.android.ui.profile

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.profile.ProfileViewModel

private suspend fun reloadWithLoading(
    loading: MutableState<Boolean>,
    viewModel: ProfileViewModel,
) {
    reload(loading, viewModel)
}
