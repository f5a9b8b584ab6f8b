/*
 * Renders the editor's title, intro and category inputs in a padded column, each bound to a state
 * owned by the caller. Typing goes through a change callback that writes the new text back into
 * that same state, which redraws the field with it and leaves the value for the caller to read
 * later. While busy is true, every field is disabled, so no edits land during pending work.
 */
package com.melredor.android.ui.playbooks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace

/** Title / intro / category fields of the editor. */
@Composable
internal fun PlaybookFormFields(
    busy: Boolean,
    title: MutableState<String>,
    intro: MutableState<String>,
    category: MutableState<String>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the title is single-line, while intro and category may span lines. Each callback is
        // remembered without keys, so it stays bound to the first state object passed in.
        MelreDorField(
            label = stringResource(R.string.playbooks_field_title),
            value = title.value,
            onValueChange = remember { TitleFieldChange(title) },
            enabled = !busy,
            singleLine = true,
        )
        MelreDorField(
            label = stringResource(R.string.playbooks_field_intro),
            value = intro.value,
            onValueChange = remember { IntroFieldChange(intro) },
            enabled = !busy,
        )
        MelreDorField(
            label = stringResource(R.string.playbooks_field_category),
            value = category.value,
            onValueChange = remember { CategoryFieldChange(category) },
            enabled = !busy,
        )
    }
}
