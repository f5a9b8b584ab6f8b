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

@Composable
internal fun ColumnScope.IncapacityPlanScreenLambda3_2(
  `$name$delegate`: MutableState<String>,
  `$contact$delegate`: MutableState<String>,
  `$role$delegate`: MutableState<RepresentativeRole?>,
  `$reason$delegate`: MutableState<String>,
): Unit {
  MelreDorField(
    label = stringResource(R.string.incapacity_representative_name),
    value = `$name$delegate`.value,
    onValueChange = remember { IncapacityPlanScreenLambda3_2_1_1(`$name$delegate`) },
    singleLine = true,
    leadingIcon = MelreDorIcon.USER,
  )
  MelreDorField(
    label = stringResource(R.string.incapacity_representative_contact),
    value = `$contact$delegate`.value,
    onValueChange = remember { IncapacityPlanScreenLambda3_2_2_1(`$contact$delegate`) },
    singleLine = true,
    leadingIcon = MelreDorIcon.PHONE,
  )
  // Choices follow enum order, so a list index equals the ordinal used by onSelect.
  MelreDorChoiceCard(
    entries = enumValues<RepresentativeRole>().map { MelreDorChoiceEntry(stringResource(roleLabel(it))) },
    selectedIndex = `$role$delegate`.value?.let { selectedRole -> enumValues<RepresentativeRole>().indexOf(selectedRole) } ?: -1,
    onSelect = remember { IncapacityPlanScreenLambda3_2_5_1(`$role$delegate`) },
    title = stringResource(R.string.incapacity_role_heading),
  )
  // Unlike the other fields, this one is not single-line, so reasons may span lines.
  MelreDorField(
    label = stringResource(R.string.incapacity_reason),
    value = `$reason$delegate`.value,
    onValueChange = remember { IncapacityPlanScreenLambda3_2_6_1(`$reason$delegate`) },
    leadingIcon = MelreDorIcon.EDIT,
  )
}
