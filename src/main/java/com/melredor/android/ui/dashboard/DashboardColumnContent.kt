/*
 * Shows an empty-dashboard prompt inside the caller's column: two buttons pass fixed route strings
 * to onNavigate, and a short note follows. No state is held, so each recomposition draws the same
 * content.
 */
package com.melredor.android.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote

@Composable
internal fun ColumnScope.DashboardColumnContent(
    onNavigate: (String) -> Unit,
) {
  MelreDorButton(
      label = "Add your first record",
      onClick = { onNavigate("vault/add") },
  )
  // The Secondary variant ranks scanning below adding a record.
  MelreDorButton(
      label = "Scan a document instead",
      onClick = { onNavigate("smart-scan") },
      variant = MelreDorButtonVariant.Secondary,
  )
  MelreDorNote(
      body = "A salary bank account takes about 40 seconds to document.",
      title = "Most people start here",
  )
}
