package com.melredor.android.ui.documents

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches a screen action as a coroutine in this scope. */
internal fun CoroutineScope.runInScope(block: () -> Unit) {
    // Every call launches a new coroutine, so repeated taps send repeated requests.
    launch(block = BlockRunner(block))
}

/** Owner document-room screen: runs an action inside a launched coroutine. */
private class BlockRunner(
    private val block: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /** Runs the work block. */
    override suspend fun invoke(p1: CoroutineScope) {
        // block does not suspend, so it runs to completion in one step within the scope's context.
        block()
    }
}
