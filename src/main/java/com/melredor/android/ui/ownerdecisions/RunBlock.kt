package com.melredor.android.ui.ownerdecisions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Runs the block in a coroutine launched on this scope.
internal fun CoroutineScope.run(block: () -> Unit) {
    launch { block() }
}
