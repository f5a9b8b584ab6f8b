package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * The blue tone matches the framing notes in EmailMasterKeyNote, OrderMattersNote and
 * StartWithMasterKeyNote, not the orange warning in InheritedSaleTaxWarning.
 */
@Composable
fun ColumnScope.PhotosGrievedTwiceNote() {
    MelreDorNote(
        title = "Photos are the thing families grieve twice",
        body = "Money is recoverable through paperwork. Twenty years of photographs behind a dead account usually are not.",
        tone = MelreDorTone.Blue,
    )
}
