/*
 * Holds a reusable Compose block that renders one fixed note about payments inside a column.
 */
package com.melredor.android.ui.reminders

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote

/**
 * The ColumnScope receiver means this lambda can only be invoked within column content.
 */
internal val noPaymentsNote: @Composable ColumnScope.() -> Unit =
    { MelreDorNote("MelreDor never pays anything for you and never touches your bank. These are reminders with the consequence written next to them.") }
