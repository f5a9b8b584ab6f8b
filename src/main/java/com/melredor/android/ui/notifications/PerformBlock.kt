package com.melredor.android.ui.notifications

// Coroutine body of the screen's perform helper: runs the given block once.
internal suspend fun performBlock(block: suspend () -> Unit) = block()
