/*
 * Builds a callback that copies the suggestion at the given index into the draft; an index outside
 * the list throws.
 */
package com.melredor.android.ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal fun suggestionPickAction(
    suggestions: SnapshotStateList<String>,
    draft: MutableState<String>,
): (Int) -> Unit =
    { index -> draft.value = suggestions[index] }
