/*
 * Wraps GstProfileNote in a column-scoped composable lambda so it can be passed as content.
 */
package com.melredor.android.ui.gstprofile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal val gstProfileNoteContent: @Composable ColumnScope.() -> Unit = {
    GstProfileNote()
}
