package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote

/**
 * Uses the default tone. Sets the limit for the photo steps in PhotoSteps.
 */
@Composable
fun ColumnScope.PhotoLibraryNote() {
    MelreDorNote(
        title = "MelreDor does not host your photo library",
        body = "We record where it is and how to reach it. A second copy of a large library helps nobody.",
    )
}
