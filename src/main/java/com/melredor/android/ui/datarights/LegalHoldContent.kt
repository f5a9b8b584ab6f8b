/*
 * Renders the legal-hold section of the data-rights screen. It shows the subtitle as a blue note
 * first, then LegalHoldBlock fed with content.legalHold, in that order inside the caller's column.
 */
package com.melredor.android.ui.datarights

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.datarights.DataRightsState
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

internal class LegalHoldContent(private val content: DataRightsState.Content) {
  @Composable
  operator fun invoke(
    columnScope: ColumnScope,
  ) {
    MelreDorNote(stringResource(R.string.data_rights_subtitle), tone = MelreDorTone.Blue)
    LegalHoldBlock(content.legalHold)
  }
}
