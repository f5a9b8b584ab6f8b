package com.melredor.android.ui.executor

import kotlinx.coroutines.CoroutineScope

// Runs the blocking action inside a coroutine and yields its notice text.
internal suspend fun CoroutineScope.executorActMessage(message: () -> String): String = message()
