package com.melredor.android.ui.simulation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/** Explanatory note shown above the disclosure preview. */
internal val disclosurePreviewNoteContent: @Composable ColumnScope.() -> Unit = {
    val title = stringResource(R.string.disclosure_preview_note_title)
    MelreDorNote(
        stringResource(R.string.disclosure_preview_note_body),
        title = title,
        tone = MelreDorTone.Blue
    )
}
