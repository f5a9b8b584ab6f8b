/*
 * Click handler that loads a row into the shared form state so the form switches to editing that
 * row. It sets the editing id first, then copies the title, the editable form of the description,
 * the share targets and the category index.
 */
package com.melredor.android.ui.willitems

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.willitems.WillCategory
import com.melredor.android.feature.willitems.WillItemRow

private class WillItemEditAction(
    private val row: WillItemRow,
    private val categories: List<WillCategory>,
    private val editingIdState: MutableState<String?>,
    private val titleState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val shareWithState: MutableState<String>,
    private val categoryIndexState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        editingIdState.value = row.id
        titleState.value = row.title
        // A null result from editableDescription becomes an empty field.
        descriptionState.value = editableDescription(row.description).orEmpty()
        // The targets are joined with commas because the form's save step splits the text on that
        // separator.
        shareWithState.value = row.shareWith.joinToString(",")
        // Unknown categories fall back to the first entry.
        categoryIndexState.intValue = categories.indexOf(row.category).coerceAtLeast(0)
    }
}
