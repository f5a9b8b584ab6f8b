package com.melredor.android.ui.access

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Runs [block] on the scope in its own coroutine. */
internal fun CoroutineScope.runBlock(block: () -> Unit) {
    // The returned Job is dropped; cancellation follows the scope.
    launch { block() }
}
