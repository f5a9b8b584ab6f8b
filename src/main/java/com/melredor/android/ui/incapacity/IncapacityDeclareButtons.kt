/*
 * Renders an orange warning and three buttons. Each button only writes one IncapacityLifeStatus
 * into the shared pending state instead of declaring it at once. The declaration happens later
 * through IncapacityDeclareAction, and IncapacityClearPending drops the choice. INCAPACITATED and
 * MISSING use the Danger variant, while ALIVE uses Secondary.
 */
package com.melredor.android.ui.incapacity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.incapacity.IncapacityLifeStatus
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/** The declaration actions: a warning, then one button per outcome that marks it as pending. */
@Composable
internal fun ColumnScope.IncapacityDeclareButtons(pending: MutableState<IncapacityLifeStatus?>) {
  MelreDorNote(stringResource(R.string.incapacity_declare_warning), tone = MelreDorTone.Orange)
  // Each button just assigns the value, so a later tap replaces any earlier pending choice.
  MelreDorButton(
    stringResource(R.string.incapacity_action_incapacitated),
    onClick = { pending.value = IncapacityLifeStatus.INCAPACITATED },
    variant = MelreDorButtonVariant.Danger,
  )
  MelreDorButton(
    stringResource(R.string.incapacity_action_missing),
    onClick = { pending.value = IncapacityLifeStatus.MISSING },
    variant = MelreDorButtonVariant.Danger,
  )
  // ALIVE also goes through pending, so it waits for confirmation like the other outcomes.
  MelreDorButton(
    stringResource(R.string.incapacity_action_alive),
    onClick = { pending.value = IncapacityLifeStatus.ALIVE },
    variant = MelreDorButtonVariant.Secondary,
  )
}
