package com.melredor.android.ui.emergency

import kotlinx.coroutines.coroutineScope

/**
 * The block is not suspending, so it runs on the caller's dispatcher and its exceptions reach the
 * caller.
 */
internal suspend fun loadEmergencyMessage(block: () -> String): String = coroutineScope { block() }
