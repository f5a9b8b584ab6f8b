package com.melredor.android.ui.legacyinbox

import kotlinx.coroutines.CoroutineScope

// Runs an action's block inside the coroutine and returns its notice text.
internal suspend fun CoroutineScope.actMessage(block: () -> String): String {
    // No context switch happens here; block runs on the caller's dispatcher.
    return block()
}
