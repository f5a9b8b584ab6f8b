/*
 * Runs the given suspending block once, directly in the calling coroutine.
 */
package com.melredor.android.ui.pushdevices

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.performBlock(block: suspend () -> Unit) {
    block()
}
