/*
 * Explains in a blue note that a pause keeps records sealed and only stops missed checks from
 * counting toward escalation. It adds a living-will row only when the caller supplies a navigation
 * callback.
 */
package com.melredor.android.ui.incapacity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Clarifies what pausing does — and optionally routes to the living will. */
@Composable
internal fun ColumnScope.IncapacityPauseNote(onOpenLivingWill: (() -> Unit)? = null) {
  MelreDorNote(
    body = "Pausing does not release anything. Your records stay sealed; the only change is " +
      "that missed checks stop counting towards an escalation until you declare yourself " +
      "well again.",
    tone = MelreDorTone.Blue,
    title = "What a pause does",
  )
  // With the default null, the card is left out entirely, and only the note is shown.
  if (onOpenLivingWill != null) {
    MelreDorRowsCard(
      listOf(
        MelreDorRowItem(
          title = "Living will",
          subtitle = "Record your treatment wishes for the people who would be asked",
          icon = MelreDorIcon.HEART,
          tone = MelreDorTone.Blue,
          onClick = onOpenLivingWill,
        ),
      ),
    )
  }
}
