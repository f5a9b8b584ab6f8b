/*
 * Builds a callback that fetches one document's access rules and caches their recipient ids, keyed
 * by document id. Each call of the callback launches a new coroutine in the receiver scope, so
 * repeated taps start repeated fetches.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the access rules for [doc] and stores their recipient ids in
 * [roomsFor]. A failed fetch puts its error in [message].
 */
internal fun CoroutineScope.roomsLoadAction(
    doc: DocumentSummary,
    documentsRepository: DocumentsRepository,
    roomsFor: MutableState<Map<String, List<String>>>,
    message: MutableState<String?>,
): () -> Unit =
    {
        launch {
            // A success builds a new map instead of mutating the old one, so Compose sees a
            // changed value, and it replaces any earlier entry for the same document, e.g. ids [a,
            // b] become [c]. A failure leaves the map as it was. A success does not clear an
            // earlier message.
            when (val loaded = withContext(Dispatchers.IO) { documentsRepository.listAccessRules(doc.documentId) }) {
                is ApiResult.Success ->
                    roomsFor.value = roomsFor.value + (doc.documentId to loaded.value.map { it.recipientId })
                is ApiResult.Failure -> message.value = loaded.message
            }
        }
    }
