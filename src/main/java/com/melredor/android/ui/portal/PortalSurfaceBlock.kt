/*
 * Draws the support part of a portal surface inside a column, choosing between a retry banner,
 * resource rows and a contact note from the loaded content. The banner's retry action wraps the
 * view model in PortalRetryLoad and passes it to a private scope extension, which hands it on to
 * portalSurfaceScreenRun.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.PortalSurfaceContent
import com.melredor.android.feature.portal.PortalSurfaceViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun ColumnScope.PortalSurfaceBlock(
  content: PortalSurfaceContent,
  viewModel: PortalSurfaceViewModel,
  scope: CoroutineScope,
  uriHandler: UriHandler,
) {
  // Branch order matters: supportUnavailable wins even when support is also set, and when neither
  // holds nothing is drawn.
  when {
    content.supportUnavailable -> MelreDorBanner(
      title = stringResource(R.string.portal_surface_support_unavailable_title),
      body = stringResource(R.string.portal_surface_support_unavailable_body),
      tone = MelreDorTone.Orange,
      icon = MelreDorIcon.ALERT,
      actionLabel = stringResource(R.string.action_retry),
      onAction = { scope.runPortalSurfaceScreen(PortalRetryLoad(viewModel)) },
    )
    content.support != null -> {
      val support = content.support
      if (support.bereavementResources.isNotEmpty()) {
        // A resource without a url gets no chevron and a null click handler, and a missing title
        // falls back to a placeholder string.
        MelreDorRowsCard(
          items = support.bereavementResources.map { resource ->
            MelreDorRowItem(
              title = resource.title ?: stringResource(R.string.portal_surface_support_untitled),
              subtitle = resource.body,
              icon = MelreDorIcon.HEART,
              tone = MelreDorTone.Purple,
              showChevron = resource.url != null,
              onClick = resource.url?.let { url -> { uriHandler.openUri(url) } },
            )
          },
        )
      }
      // The note appears only when an email is present.
      support.contactEmail?.let { email ->
        MelreDorNote(
          body = if (support.responseHours > 0) {
            // With responseHours of 24, for example, both the email and 24 fill the formatted
            // string.
            stringResource(R.string.portal_surface_support_reach_body, email, support.responseHours)
          } else {
            // A zero or negative responseHours shows just the bare email.
            email
          },
          tone = MelreDorTone.Blue,
          title = stringResource(R.string.portal_surface_support_reach_title),
        )
      }
    }
  }
}

// Runs the given action in a coroutine launched on this scope.
private fun CoroutineScope.runPortalSurfaceScreen(block: () -> Unit) {
  // Passes this scope as the first argument.
  portalSurfaceScreenRun(this, block)
}
