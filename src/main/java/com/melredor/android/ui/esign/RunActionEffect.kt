package com.melredor.android.ui.esign

import kotlinx.coroutines.CoroutineScope

/** 在協程中執行動作。 */
internal suspend fun CoroutineScope.runActionEffect(block: () -> Unit) = block()
