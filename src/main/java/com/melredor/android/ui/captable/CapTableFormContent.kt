/*
 * Renders the eight text inputs of the cap table entry form as a padded, full-width column. Each
 * field shows the current value of a MutableState owned by the caller and writes every edit
 * straight back into it. The composable therefore keeps no state of its own, and the submit action
 * reads the same holders. Every input is disabled while content.working is true, so entries cannot
 * change during a pending operation.
 */
package com.melredor.android.ui.captable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.captable.CapTableContent
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Body of the cap table entry form. State comes from the caller so the save
 * action can read it.
 */
@Composable
internal fun CapTableFormContent(
    content: CapTableContent,
    company: MutableState<String>,
    holder: MutableState<String>,
    role: MutableState<String>,
    shareClass: MutableState<String>,
    quantity: MutableState<String>,
    percentage: MutableState<String>,
    registerLocation: MutableState<String>,
    notes: MutableState<String>,
) {
    // Spacing between fields comes from spacedBy, so adding or removing a field needs no separate
    // spacer.
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        // The change callback stores the raw text as typed. Trimming, and turning blank text into
        // null, happen only when the form is submitted.
        MelreDorField(stringResource(R.string.cap_table_company), company.value, { company.value = it },
            enabled = !content.working, leadingIcon = MelreDorIcon.BUILDING)
        MelreDorField(stringResource(R.string.cap_table_holder), holder.value, { holder.value = it },
            enabled = !content.working, leadingIcon = MelreDorIcon.USER)
        // Role is optional, so a blank value here becomes a null holderRole in the submitted
        // request.
        MelreDorField("Their role", role.value, { role.value = it },
            enabled = !content.working, leadingIcon = MelreDorIcon.USERS)
        MelreDorField(stringResource(R.string.cap_table_share_class), shareClass.value, { shareClass.value = it },
            enabled = !content.working, leadingIcon = MelreDorIcon.AWARD)
        // Quantity stays free text. It is only trimmed and sent as a string, never parsed into a
        // number here.
        MelreDorField(stringResource(R.string.cap_table_quantity), quantity.value, { quantity.value = it },
            enabled = !content.working, leadingIcon = MelreDorIcon.PIE)
        // Percentage and register location are the only fields that carry helper text under the
        // input.
        MelreDorField(stringResource(R.string.cap_table_percentage), percentage.value,
            { percentage.value = it },
            helper = stringResource(R.string.cap_table_percentage_helper),
            enabled = !content.working, leadingIcon = MelreDorIcon.PIE)
        MelreDorField(stringResource(R.string.cap_table_register), registerLocation.value,
            { registerLocation.value = it },
            helper = stringResource(R.string.cap_table_register_helper),
            enabled = !content.working, leadingIcon = MelreDorIcon.PIN)
        MelreDorField("Notes", notes.value, { notes.value = it },
            enabled = !content.working, leadingIcon = MelreDorIcon.EDIT)
    }
}
