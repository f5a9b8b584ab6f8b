/*
 * Composable for a column that always shows the fixed emergency access note. Below the note, it
 * shows a blue banner with a check icon only while the notice state holds a message.
 */
package com.melredor.android.ui.emergency

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.EmergencyNoticeBlock(notice: MutableState<String?>) {
    MelreDorNote(
        title = stringResource(R.string.emergency_access_note_title),
        body = stringResource(R.string.emergency_access_note_body),
    )
    // A null notice shows no banner. The state is read during composition, so setting or clearing
    // it recomposes this block.
    notice.value?.let { message ->
        MelreDorBanner(
            title = message,
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.CHECK,
        )
    }
}
