/*
 * Draws the pet care edit form from a holder of caller-owned state and callbacks. The form shows a
 * single-line title field, then the definition's fields under section titles, then fields with no
 * group, then save and cancel buttons, and a delete button only when an existing object is
 * present. Title, values and errors are MutableState owned by the caller, so edits write straight
 * into them and recomposition redraws the form. Save goes through PetCareFormSaveAction with that
 * same state, while cancel and delete call the holder's callbacks directly.
 */
package com.melredor.android.ui.petcare

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.FieldDefinitionDto
import com.melredor.android.feature.legacy.LegacyFieldRules
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace

/** State and callbacks the pet care form content works on. */
internal class PetCareFormLambda(
    val title: MutableState<String>,
    val enabled: Boolean,
    val definition: LegacyTypeDefinitionDto,
    val fields: List<FieldDefinitionDto>,
    val existing: LegacyObjectResponse?,
    val onDelete: () -> Unit,
    val values: MutableState<Map<String, Any?>>,
    val errors: MutableState<Map<String, String>>,
    val onCancel: () -> Unit,
    val country: String,
    val onSave: (LegacyObjectRequest) -> Unit,
    val dek: ByteArray,
)

@Composable
internal fun PetCareFormLambda.invoke() {
    val pad = MelreDorSpace.md
    Column(Modifier.fillMaxWidth().padding(pad), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        val tLabel = stringResource(R.string.pet_care_field_title)
        val tHelper = stringResource(R.string.pet_care_field_title_helper)
        MelreDorField(
            label = tLabel,
            value = title.value,
            onValueChange = remember(title) { { value: String -> title.value = value } },
            helper = tHelper,
            enabled = enabled,
            singleLine = true,
        )
        // Only fields whose group key matches a returned group are drawn here, and ungrouped
        // fields follow below. A field with a non-null group that matches none of the returned
        // groups is drawn by neither loop.
        LegacyFieldRules.visibleGroups(definition, fields).forEach { group ->
            Spacer(Modifier.height(MelreDorSpace.l))
            MelreDorSectionTitle(title = group.label)
            fields.filter { it.group == group.key }.forEach { field ->
                Spacer(Modifier.height(MelreDorSpace.m))
                PetCareField(
                    field = field,
                    value = values.value[field.key],
                    error = errors.value[field.key],
                    enabled = enabled,
                    onChange = remember(values, field) { { value: Any? -> values.value = values.value + (field.key to value) } },
                )
            }
        }
        // Fields with a null group come after every section, in their original list order.
        fields.filter { it.group == null }.forEach { field ->
            Spacer(Modifier.height(MelreDorSpace.m))
            PetCareField(
                field = field,
                value = values.value[field.key],
                error = errors.value[field.key],
                enabled = enabled,
                onChange = remember(values, field) { { value: Any? -> values.value = values.value + (field.key to value) } },
            )
        }
        Spacer(Modifier.height(MelreDorSpace.l))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            val saveLabel = stringResource(R.string.action_save)
            val cancelLabel = stringResource(R.string.action_cancel)
            MelreDorButton(
                label = saveLabel,
                onClick = PetCareFormSaveAction(definition, country, onSave, dek, existing, values, errors, title),
                modifier = Modifier.weight(1f),
                enabled = enabled && title.value.isNotBlank(),
            )
            Spacer(Modifier.width(MelreDorSpace.m))
            MelreDorButton(
                label = cancelLabel,
                onClick = onCancel,
                modifier = Modifier.weight(1f),
                variant = MelreDorButtonVariant.Secondary,
            )
        }
        // Delete appears only when an existing object was passed in, so a new entry has nothing to
        // delete.
        if (existing != null) {
            Spacer(Modifier.height(MelreDorSpace.m))
            val deleteLabel = stringResource(R.string.action_delete)
            MelreDorButton(
                label = deleteLabel,
                onClick = onDelete,
                variant = MelreDorButtonVariant.Danger,
                enabled = enabled,
            )
        }
    }
}
