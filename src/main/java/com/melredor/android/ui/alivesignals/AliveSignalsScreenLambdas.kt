package com.melredor.android.ui.alivesignals

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Block-column content showing the explanation notes.
internal val explanationColumn: @Composable ColumnScope.() -> Unit = {
    ExplanationNotes()
}
