/*
 * Shows a ghost-style "Done" button for the email succession screen; pressing it only calls the
 * supplied onBack callback, with no state of its own.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant

@Composable
internal fun ColumnScope.EmailSuccessionDoneButton(onBack: () -> Unit) {
    MelreDorButton(
        label = "Done",
        onClick = onBack,
        variant = MelreDorButtonVariant.Ghost,
    )
}
