/*
 * Shows one fixed orange note advising a tax adviser before anything inherited is sold.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * The orange tone sets it apart from the blue notes elsewhere in this package.
 */
@Composable
fun ColumnScope.InheritedSaleTaxWarning() {
    MelreDorNote(
        title = "This is where families overpay",
        body = "Talk to a tax adviser before selling anything inherited.",
        tone = MelreDorTone.Orange,
    )
}
