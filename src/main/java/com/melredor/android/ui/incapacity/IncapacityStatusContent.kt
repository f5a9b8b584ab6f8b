/*
 * Draws the status part of the incapacity plan screen from one IncapacityPlanState. Content with a
 * life status shows a banner and a key-value card. Content without one shows a gray banner saying
 * nothing is declared. InvalidForm shows a red banner with the text from formErrorLabel.
 */
package com.melredor.android.ui.incapacity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.incapacity.IncapacityPlanState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.IncapacityStatusContent(current: IncapacityPlanState): Unit {
  // This subtitle note is shown in every state, before the state-specific content.
  MelreDorNote(stringResource(R.string.incapacity_subtitle))
  // States other than Content and InvalidForm show only the subtitle note.
  when (current) {
    is IncapacityPlanState.Content -> {
      // A null lifeStatus means no declaration, so representative fields are not shown.
      val status: String? = current.status.lifeStatus
      if (status != null) {
        // The tone is green only for ALIVE, matched without case, and orange for any other status.
        // The body appears only when a representative name exists, with a blank role if the role
        // is null.
        MelreDorBanner(
          title = stringResource(R.string.incapacity_current, status),
          body = current.status.representativeName?.let { stringResource(R.string.incapacity_current_representative, it, current.status.representativeRole.orEmpty()) },
          tone = if (status.equals("ALIVE", ignoreCase = true)) MelreDorTone.Green else MelreDorTone.Orange,
          icon = MelreDorIcon.HEART,
        )
        // Representative and role rows appear only when non-null; life status is always listed.
        MelreDorKeyValueCard(
          buildList {
            add("Life status" to status)
            // The card rows always come in this order: life status, representative, role.
            current.status.representativeName?.let { add("Representative" to it) }
            current.status.representativeRole?.let { add("Role" to it) }
          },
          title = "Current declaration",
          columns = 1,
        )
      } else {
        // This banner is fixed text and does not depend on the plan's fields.
        MelreDorBanner(
          title = "No declaration on file",
          body = "Your Life Check is running normally. Declare a status here only if you cannot answer checks for a while.",
          tone = MelreDorTone.Gray,
          icon = MelreDorIcon.HEART,
        )
      }
    }
    is IncapacityPlanState.InvalidForm -> MelreDorBanner(
      title = stringResource(formErrorLabel(current.error)),
      tone = MelreDorTone.Red,
      icon = MelreDorIcon.ALERT,
    )
    else -> Unit
  }
}
