/*
 * Runs as a suspending effect that asks the view model to load directives; the given coroutine
 * scope is not used.
 */
package com.melredor.android.ui.estatedirectives

import com.melredor.android.feature.estatedirectives.EstateDirectivesViewModel
import kotlinx.coroutines.CoroutineScope

internal class EstateDirectivesLoadEffect(
    private val viewModel: EstateDirectivesViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.load()
    }
}
