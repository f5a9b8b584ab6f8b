/*
 * Wraps reload(scope, busy, viewModel) in a no-argument callback, so UI code can pass it as an
 * event handler.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.legacy.LegacyReviewFeedViewModel

import kotlinx.coroutines.CoroutineScope

internal fun legacyReviewReloadAction(scope: CoroutineScope, busy: MutableState<Boolean>, viewModel: LegacyReviewFeedViewModel): () -> Unit { return { reload(scope, busy, viewModel) } }
