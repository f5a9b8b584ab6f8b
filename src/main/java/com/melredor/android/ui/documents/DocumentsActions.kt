/*
 * Draws the action area of the documents screen inside a Column: an add button that launches a
 * file picker, a save-all button shown only when documents exist, then banners for progress and
 * messages. Every input is a state holder owned by the caller and read during composition, so
 * changing any of them recomposes this block. Both buttons are disabled while the busy flag is
 * set. The progress and message banners each appear only while their text is non-null.
 */
package com.melredor.android.ui.documents

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

class DocumentsActions(
    private val documents: List<DocumentSummary>,
    private val busyState: MutableState<Boolean>,
    private val pickForAdd: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    private val confirmSaveAllState: MutableState<Boolean>,
    private val progressState: MutableState<String?>,
    private val messageState: MutableState<String?>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // The busy flag is read once so that both buttons use the same value in this composition.
        val busy = busyState.value
        MelreDorButton(
            label = stringResource(R.string.documents_add),
            onClick = PickAddAction(pickForAdd),
            enabled = !busy,
            modifier = Modifier.testTag("documents.upload"),
        )
        if (documents.isNotEmpty()) {
            // The label is formatted with the current count, so three documents put 3 into the
            // save-all string; remember keeps one handler instance across recompositions.
            MelreDorButton(
                label = stringResource(R.string.documents_save_all, documents.size),
                onClick = remember { ConfirmSaveAllAction(confirmSaveAllState) },
                variant = MelreDorButtonVariant.Secondary,
                enabled = !busy,
            )
        }

        progressState.value?.let {
            MelreDorBanner(
                title = it,
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.CLOCK,
            )
        }
        messageState.value?.let {
            MelreDorBanner(
                title = stringResource(R.string.documents_message_title),
                body = it,
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
