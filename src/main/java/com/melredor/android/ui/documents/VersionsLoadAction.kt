/*
 * Builds a callback that fetches the version history of one document and caches the rows, keyed by
 * document id. Each call of the callback launches its own coroutine in the receiver scope, with
 * the network call on the IO dispatcher.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.vault.VersionRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the version history of [doc] and stores it in [versionsFor]. A failed
 * fetch puts its error in [message].
 */
internal fun CoroutineScope.versionsLoadAction(
    doc: DocumentSummary,
    documentsRepository: DocumentsRepository,
    versionsFor: MutableState<Map<String, List<VersionRow>>>,
    message: MutableState<String?>,
): () -> Unit =
    {
        launch {
            // The rows are stored exactly as returned, in a new map, so Compose notices the
            // change. A later load for the same document overwrites the earlier list. A failure
            // writes only the message, and a success leaves any earlier message in place.
            when (val loaded = withContext(Dispatchers.IO) { documentsRepository.listVersions(doc.documentId) }) {
                is ApiResult.Success ->
                    versionsFor.value = versionsFor.value + (doc.documentId to loaded.value)
                is ApiResult.Failure -> message.value = loaded.message
            }
        }
    }
