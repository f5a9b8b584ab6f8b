/*
 * Turns the persistWorking helper into a no-argument callback by capturing every value it needs,
 * including the nullable dek array, the edited draft and the shared busy and notice state.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.willbuilder.WillBuilderRepository
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import kotlinx.coroutines.CoroutineScope

internal class PersistWorkingAction(
    private val dek: ByteArray?,
    private val edited: MutableState<WillDraftContent?>,
    private val repository: WillBuilderRepository,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
    private val viewModel: WillWorkspaceViewModel
) : () -> Unit {
    override fun invoke() {
        // All captured values are forwarded unchanged on each call, with dek and edited first.
        persistWorking(dek, edited, repository, scope, busy, notice, viewModel)
    }
}
