/*
 * Renders a secondary button that opens the pet care form for a new entry. Its click handler
 * clears editing, unlike the row clicks in petCareRecords, which set it to the tapped record.
 */
package com.melredor.android.ui.petcare

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant

@Composable
internal fun ColumnScope.petCareAddButton(
    editing: MutableState<LegacyObjectResponse?>,
    showForm: MutableState<Boolean>,
) {
    // Both states change in one click handler, so editing is already null by the time showForm
    // becomes true.
    MelreDorButton(
        label = stringResource(R.string.pet_care_add),
        onClick = {
            editing.value = null
            showForm.value = true
        },
        variant = MelreDorButtonVariant.Secondary,
    )
}
