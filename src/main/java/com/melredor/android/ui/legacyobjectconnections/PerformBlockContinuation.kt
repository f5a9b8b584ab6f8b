/*
 * Adapts a plain callback into a suspend block that runs it and ignores the coroutine scope it is
 * given.
 */
package com.melredor.android.ui.legacyobjectconnections

import kotlinx.coroutines.CoroutineScope

internal class PerformBlockContinuation(private val block: () -> Unit) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block.invoke()
    }
}
