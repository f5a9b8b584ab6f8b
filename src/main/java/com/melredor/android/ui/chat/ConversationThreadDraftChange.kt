/*
 * Builds a callback that overwrites the draft state with each new text value.
 */
package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState

internal fun draftChangeAction(draft: MutableState<String>): (String) -> Unit = {
        value -> draft.value = value }
