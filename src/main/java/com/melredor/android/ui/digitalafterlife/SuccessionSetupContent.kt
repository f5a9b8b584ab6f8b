/*
 * Shows a single primary button that sets the shared child state to EmailSuccession when tapped,
 * the same value the email row in DigitalPlanRowsContent assigns, so both controls lead to the
 * same selection.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant

internal class SuccessionSetupContent(
    val child: MutableState<DigitalAfterlifeChild?>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        MelreDorButton(
            label = "Set up email succession",
            onClick = remember { { child.value = DigitalAfterlifeChild.EmailSuccession } },
            variant = MelreDorButtonVariant.Primary,
        )
    }
}
