/*
 * Wraps a plain callback as a suspend function of a coroutine scope; invoking it runs the callback
 * and ignores the scope.
 */
package com.melredor.android.ui.lifecheck

import kotlinx.coroutines.CoroutineScope

private class LifeCheckScreenRunBlock(
    private val block: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        block()
    }
}
