/*
 * Pairs the load callback with a coroutine scope and passes both to runAccessGrantAction on each
 * invocation.
 */
package com.melredor.android.ui.access

import com.melredor.android.feature.vault.AccessGrantViewModel
import kotlinx.coroutines.CoroutineScope

internal class AccessGrantRunLoad(
    private val viewModel: AccessGrantViewModel,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() = runAccessGrantAction(scope, AccessGrantLoadAction(viewModel))
}
