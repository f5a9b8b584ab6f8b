/*
 * Builds a callback that increments the reload counter, so any reader of that state sees a new
 * value.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableIntState

internal fun reloadRulesAction(reload: MutableIntState): () -> Unit =
    { reload.intValue = reload.intValue + 1 }
