/*
 * Returns a Column body with one DocumentCard per entry of content.documents, in list order, then
 * a fixed blue note about keeping copies. Card callbacks launch in scope, switch to Dispatchers.IO
 * and call viewModel. With no documents, only the note shows.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.portal.DocumentRoomState
import com.melredor.android.feature.portal.DocumentRoomViewModel
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each tap launches a new coroutine, so repeated taps make repeated openThread or release calls.
 * Each lambda captures the documentId of its own document.
 */
internal fun documentRoomColumnContent(
    content: DocumentRoomState.Content,
    scope: CoroutineScope,
    viewModel: DocumentRoomViewModel,
): @Composable ColumnScope.() -> Unit = {
    content.documents.forEach { document ->
        DocumentCard(
            document = document,
            onOpenThread = { scope.launch { withContext(Dispatchers.IO) { viewModel.openThread(document.documentId) } } },
            onRelease = { scope.launch { withContext(Dispatchers.IO) { viewModel.release(document.documentId) } } },
        )
    }
    MelreDorNote(
        title = "Keep your own copies",
        body = "Download anything you will need repeatedly. Institutions often keep the copy you hand over.",
        tone = MelreDorTone.Blue,
    )
}
