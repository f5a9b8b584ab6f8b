/*
 * Wraps setting up a remote notary session as a (String) -> Unit for screens, passing the captured
 * scope, state holders and view model to act along with a fixed notice text.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.willbuilder.WillBuilderRepository
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import kotlinx.coroutines.CoroutineScope

// Sets up the remote notary session of the review whose id it is given.
internal class RonSessionHandler(
    private val repository: WillBuilderRepository,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val notice: MutableState<String?>,
    private val edited: MutableState<WillDraftContent?>,
    private val viewModel: WillWorkspaceViewModel
) : (String) -> Unit {
    override fun invoke(id: String) = act(scope, busy, notice, edited, viewModel, "Remote session set up.") {
        // The id goes through unchecked, and act decides when this call runs.
        repository.createRonSession(id)
    }
}
