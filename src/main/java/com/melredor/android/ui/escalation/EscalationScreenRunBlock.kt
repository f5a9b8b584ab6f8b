package com.melredor.android.ui.escalation

import kotlinx.coroutines.CoroutineScope

// Coroutine body that simply runs a plain, non-suspending action.
internal fun escalationScreenRunBlock(block: () -> Unit): suspend CoroutineScope.() -> Unit = {
    block()
}
