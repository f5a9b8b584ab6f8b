/*
 * Renders the add/edit form for will items, backed entirely by state holders supplied by the
 * caller. Each of the three text fields writes through its own change handler into one holder. The
 * save button snapshots the fields, resets the form and launches the save on the given scope. A
 * cancel button appears only while an item is being edited.
 */
package com.melredor.android.ui.willitems

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willitems.WillCategory
import com.melredor.android.feature.willitems.WillItemsViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The class owns no state of its own, so any writes it makes are seen by every other reader of the
 * same holders.
 */
private class WillItemsFormColumn(
    private val titleState: MutableState<String>,
    private val descriptionState: MutableState<String>,
    private val shareWithState: MutableState<String>,
    private val editingIdState: MutableState<String?>,
    private val categories: List<WillCategory>,
    private val scope: CoroutineScope,
    private val categoryIndexState: MutableIntState,
    private val viewModel: WillItemsViewModel,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        MelreDorField(
            label = stringResource(R.string.will_title_label),
            value = titleState.value,
            onValueChange = TitleChange(titleState),
            singleLine = true,
        )
        MelreDorField(
            label = stringResource(R.string.will_description_label),
            value = descriptionState.value,
            onValueChange = DescriptionChange(descriptionState),
        )
        MelreDorField(
            label = stringResource(R.string.will_share_label),
            value = shareWithState.value,
            onValueChange = ShareWithChange(shareWithState),
            helper = stringResource(R.string.will_share_helper),
        )

        // The onClick reads the values into locals before clearing the fields, because the
        // launched coroutine runs later and would otherwise see empty values. It passes the
        // editing id as the target, which is null when not editing, matching the label switch. The
        // category is looked up by the current index, so index 2 picks the third entry. Saving
        // stays disabled while the title is blank.
        MelreDorButton(
            label = stringResource(
                if (editingIdState.value == null) R.string.will_save
                else R.string.will_save_changes
            ),
            onClick = {
                val t = titleState.value
                val d = descriptionState.value
                val cat = categories[categoryIndexState.intValue]
                val ids = shareWithState.value.split(',')
                val target = editingIdState.value
                titleState.value = ""
                descriptionState.value = ""
                shareWithState.value = ""
                editingIdState.value = null
                scope.launch { SaveWillItemInIo(target, viewModel, t, cat, d, ids)() }
            },
            enabled = titleState.value.isNotBlank(),
        )
        // Cancel clears the editing id and the text fields but leaves the category index
        // unchanged.
        if (editingIdState.value != null) {
            MelreDorButton(
                label = stringResource(R.string.action_cancel),
                onClick = {
                    editingIdState.value = null
                    titleState.value = ""
                    descriptionState.value = ""
                    shareWithState.value = ""
                },
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }
}
