/*
 * Renders one AccessRequestCard for each document access request, in the order the list is given.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.portal.DocumentAccessRequestDTO

@Composable
internal fun ColumnScope.NomineePortalDashboardSortedAccessContent(
  sorted: List<DocumentAccessRequestDTO>,
) {
    // Nothing is sorted or filtered here, and an empty list renders nothing.
    val accessMenuModeIter = sorted.iterator()
    while (accessMenuModeIter.hasNext()) {
      val access = accessMenuModeIter.next()
      AccessRequestCard(
        request = access,
      )
    }
}
