package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import kotlinx.coroutines.CoroutineScope

/** Reloads the workspace state. */
private suspend fun CoroutineScope.reload(viewModel: WillWorkspaceViewModel) { viewModel.load() }
