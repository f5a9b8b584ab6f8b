/*
 * Builds the representative declaration inputs, with each change going straight into a state that
 * the caller owns. Small handler classes do the writing. The role card turns the selected enum
 * into an index, and RepresentativeRoleSelect turns the index back into the enum.
 */
package com.melredor.android.ui.incapacity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.incapacity.RepresentativeRole
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * When no role is chosen, selectedIndex is -1, so no choice is marked.
 */
@Composable
internal fun ColumnScope.RepresentativeFields(
  nameState: MutableState<String>,
  contactState: MutableState<String>,
  roleState: MutableState<RepresentativeRole?>,
  reasonState: MutableState<String>,
): Unit {
  // Each handler is remembered without a key, so it keeps the state it captured first; passing a
  // different state object later leaves the field writing to the old one.
  MelreDorField(
    label = stringResource(R.string.incapacity_representative_name),
    value = nameState.value,
    onValueChange = remember { RepresentativeNameChange(nameState) },
    singleLine = true,
    leadingIcon = MelreDorIcon.USER,
  )
  // The contact field uses the phone icon, but its text gets no filtering.
  MelreDorField(
    label = stringResource(R.string.incapacity_representative_contact),
    value = contactState.value,
    onValueChange = remember { RepresentativeContactChange(contactState) },
    singleLine = true,
    leadingIcon = MelreDorIcon.PHONE,
  )
  // Choices follow enum order, so a list index equals the ordinal used by onSelect.
  MelreDorChoiceCard(
    entries = enumValues<RepresentativeRole>().map { MelreDorChoiceEntry(stringResource(roleLabel(it))) },
    selectedIndex = roleState.value?.let { selectedRole -> enumValues<RepresentativeRole>().indexOf(selectedRole) } ?: -1,
    onSelect = remember { RepresentativeRoleSelect(roleState) },
    title = stringResource(R.string.incapacity_role_heading),
  )
  // Unlike the other fields, this one is not single-line, so reasons may span lines.
  MelreDorField(
    label = stringResource(R.string.incapacity_reason),
    value = reasonState.value,
    onValueChange = remember { DeclarationReasonChange(reasonState) },
    leadingIcon = MelreDorIcon.EDIT,
  )
}
