package com.melredor.android.ui.willbuilder

import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import kotlinx.coroutines.CoroutineScope

/** Reloads the workspace state. */
internal suspend fun CoroutineScope.reloadWorkspaceData(viewModel: WillWorkspaceViewModel) { viewModel.load() }
