/*
 * Builds a click callback that stores the given rule as the one awaiting delete confirmation.
 */
package com.melredor.android.ui.rules

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.rules.RuleResponse

internal fun confirmDeleteAction(rule: RuleResponse, confirmDelete: MutableState<RuleResponse?>): () -> Unit =
    { confirmDelete.value = rule }
