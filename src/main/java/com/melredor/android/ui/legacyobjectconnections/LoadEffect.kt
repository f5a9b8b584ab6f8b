/*
 * Triggers the view model's load once for each view model instance in composition.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

@Composable
internal fun LoadEffect(viewModel: LegacyObjectConnectionsViewModel) {
    // Recomposing with the same instance does not reload, while a new instance cancels the running
    // effect and starts it again.
    LaunchedEffect(viewModel) { viewModel.load() }
}
