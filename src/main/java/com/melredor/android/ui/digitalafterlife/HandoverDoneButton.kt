/*
 * Shows a ghost-style "Done" button for the handover screen; pressing it only calls the supplied
 * onBack callback, and it holds no state itself.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant

@Composable
internal fun ColumnScope.HandoverDoneButton(onBack: () -> Unit) {
    MelreDorButton(
        label = "Done",
        onClick = onBack,
        variant = MelreDorButtonVariant.Ghost,
    )
}
