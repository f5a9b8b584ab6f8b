/*
 * Packages the repository, scope, busy and notice state, edited draft and view model as a
 * no-argument callback that marks the will ready through the repository.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.willbuilder.WillBuilderRepository
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import kotlinx.coroutines.CoroutineScope

internal class MarkReadyAction(
    private val repository: WillBuilderRepository,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
    private val edited: MutableState<WillDraftContent?>,
    private val viewModel: WillWorkspaceViewModel
) : () -> Unit {
    override fun invoke() {
        // Unlike the cancel handler, this passes an extra true to act, and repository.markReady()
        // runs as act's block.
        act(scope, busy, notice, edited, viewModel, "Marked ready for a professional to review.", true) {
            repository.markReady()
        }
    }
}
