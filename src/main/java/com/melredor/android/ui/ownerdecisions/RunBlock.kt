package com.melredor.android.ui.ownerdecisions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Runs the block in a coroutine launched on this scope.
internal fun CoroutineScope.run(block: () -> Unit) {
    launch { block() }
}

// The same launch, with the scope passed in.
internal fun launchInScope(scope: CoroutineScope, block: () -> Unit) = scope.run(block)
