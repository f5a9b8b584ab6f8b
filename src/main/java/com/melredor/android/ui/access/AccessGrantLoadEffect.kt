/*
 * Runs the view model's load from a suspending function type that takes a coroutine scope
 * argument.
 */
package com.melredor.android.ui.access

import com.melredor.android.feature.vault.AccessGrantViewModel
import kotlinx.coroutines.CoroutineScope

internal class AccessGrantLoadEffect(
    private val viewModel: AccessGrantViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.load()
    }
}
