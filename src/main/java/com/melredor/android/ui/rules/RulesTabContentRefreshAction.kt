/*
 * Builds a callback that increments the reload counter by one each time it runs.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableIntState

internal fun refreshRulesAction(reload: MutableIntState): () -> Unit =
    { reload.intValue = reload.intValue + 1 }
