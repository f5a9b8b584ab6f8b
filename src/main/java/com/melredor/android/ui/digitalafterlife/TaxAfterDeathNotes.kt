package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote

/**
 * Three default-tone notes on Indian tax rules, shown in this order. The capital-gains note backs
 * the orange warning in InheritedSaleTaxWarning.
 */
@Composable
fun ColumnScope.TaxAfterDeathNotes() {
    MelreDorNote(
        title = "A final return is still due",
        body = "For the part-year up to the date of death, filed by the legal representative.",
    )
    MelreDorNote(
        title = "Inheritance itself is not taxed in India",
        body = "But income the assets earn afterwards is, in the heir's hands.",
    )
    MelreDorNote(
        title = "Capital gains use the original cost",
        body = "Not the value on the date of death. Selling an inherited property can create a large, surprising bill.",
    )
}
