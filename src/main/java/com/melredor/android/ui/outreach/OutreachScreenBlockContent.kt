/*
 * Shows the outreach section for loaded content: a gray mail banner when there are no rows,
 * otherwise one card per row. Each card's callback revokes its row through the view model.
 */
package com.melredor.android.ui.outreach

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.outreach.OutreachState
import com.melredor.android.feature.outreach.OutreachViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the content, scope and view model, so that each call to invoke draws the section from the
 * same state.
 */
private class OutreachScreenBlockContent(
  private val content: OutreachState.Content,
  private val scope: CoroutineScope,
  private val viewModel: OutreachViewModel,
) {
  @Composable
  operator fun invoke(columnScope: ColumnScope) {
    // An empty list shows only the banner, and no cards are drawn.
    if (content.outreach.isEmpty()) {
      MelreDorBanner(stringResource(R.string.section_family_outreach),
          body = stringResource(R.string.outreach_empty), tone = MelreDorTone.Gray, icon = MelreDorIcon.MAIL)
    } else {
      // The launch is tied to the caller's scope. If that scope is cancelled, any revoke still
      // pending is cancelled with it.
      content.outreach.forEach { row ->
        OutreachCard(row, {
          // Revoke off the main thread.
          scope.launch { withContext(Dispatchers.IO)
            { viewModel.revoke(row.id) } }
        })
      }
    }
  }
}
