/*
 * Shows one fixed blue note urging the user to plan their email account before any other account.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * Being a ColumnScope extension, it can only be called inside a column's content.
 */
@Composable
fun ColumnScope.EmailMasterKeyNote() {
    MelreDorNote(
        title = "Your email account is the master key",
        body = "Whoever controls it can reset almost every other account you own. Plan that one before anything else.",
        tone = MelreDorTone.Blue,
    )
}
