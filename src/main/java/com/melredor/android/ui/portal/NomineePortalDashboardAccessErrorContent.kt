/*
 * Shows a red alert banner with a fixed error title and the message carried by a failed access
 * load.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.LoadState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.NomineePortalDashboardAccessErrorContent(
  accessLoad: LoadState.Failed,
) {
    // The body comes straight from the failure, so whatever message the loader produced is what
    // the user reads.
    MelreDorBanner(
      title = stringResource(R.string.portal_dashboard_error_title),
      body = accessLoad.message,
      tone = MelreDorTone.Red,
      icon = MelreDorIcon.ALERT,
    )
}
