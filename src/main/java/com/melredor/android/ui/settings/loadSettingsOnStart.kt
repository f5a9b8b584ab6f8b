/*
 * Calls viewModel.load at once on the calling thread, without launching in the receiver scope.
 */
package com.melredor.android.ui.settings

import com.melredor.android.feature.settings.SettingsViewModel
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.loadSettingsOnStart(viewModel: SettingsViewModel) {
    viewModel.load()
}
