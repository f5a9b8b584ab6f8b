/*
 * Draws the loaded state of the signature-request block inside a column. It shows a fixed blue
 * note, a red banner when the state carries a write message, and an orange banner when it carries
 * a form error. A final button reads and flips the caller's showForm state. The form is not drawn
 * here; the caller draws it from that same flag.
 */
package com.melredor.android.ui.esign

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.esign.ESignState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** 簽章請求區塊的載入就緒內容——說明、寫入錯誤、表單開關。 */
@Composable
internal fun ColumnScope.ESignBlockContent(
    content: ESignState.Content,
    showForm: MutableState<Boolean>,
) {
    MelreDorNote(
        body = stringResource(R.string.esign_note_body),
        title = stringResource(R.string.esign_note_title),
        tone = MelreDorTone.Blue,
    )
    content.message?.let {
        MelreDorBanner(
            title = stringResource(R.string.esign_write_failed),
            body = it,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }
    // message() yields a string resource id, which is resolved here rather than shown as raw text.
    content.formError?.let {
        MelreDorBanner(
            title = stringResource(R.string.esign_form_error_title),
            body = stringResource(it.message()),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
    }
    // The button is disabled while content.working is true, and remember keeps one toggle action
    // across recompositions.
    MelreDorButton(
        label = stringResource(if (showForm.value) R.string.esign_hide_form else R.string.esign_new),
        enabled = !content.working,
        onClick = remember { ToggleFormAction(showForm) },
    )
}
