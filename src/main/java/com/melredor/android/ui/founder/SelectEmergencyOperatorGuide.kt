/*
 * Shows one secondary button that opens the emergency-operator guide by writing
 * FounderGuide.EMERGENCY_OPERATOR into the caller-held guide state.
 */
package com.melredor.android.ui.founder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant

@Composable
internal fun SelectEmergencyOperatorGuide(
    guide: MutableState<FounderGuide?>
) {
    // This button only ever sets guide; nothing here clears it.
    MelreDorButton(
        label = stringResource(id = R.string.founder_open_emergency_operator),
        variant = MelreDorButtonVariant.Secondary,
        onClick = { guide.value = FounderGuide.EMERGENCY_OPERATOR }
    )
}
