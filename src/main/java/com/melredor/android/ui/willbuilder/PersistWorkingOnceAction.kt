/*
 * Captures the same values as the other persist action and calls persistWorking with them whenever
 * it is invoked, so the call can be handed to the UI as a plain () -> Unit.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.willbuilder.WillBuilderRepository
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import kotlinx.coroutines.CoroutineScope

internal class PersistWorkingOnceAction(
    private val dek: ByteArray?,
    private val edited: MutableState<WillDraftContent?>,
    private val repository: WillBuilderRepository,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
    private val viewModel: WillWorkspaceViewModel
) : () -> Unit {
    override fun invoke() {
        // Each invocation reaches persistWorking with the values captured at construction.
        persistWorking(dek, edited, repository, scope, busy, notice, viewModel)
    }
}
