package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/** Linked documents, each with a remove action. */
internal class LegacyDocumentCardsBlock(
    private val snapshot: LegacyConnectionsSnapshot,
    private val pendingRemoval: MutableState<PendingRemoval?>,
) {
    /** Emit linked documents with a remove action. */
    @Composable
    operator fun ColumnScope.invoke() {
        for (document in snapshot.documents) {
            // The removal callback is rebuilt only when the state holder or this document changes.
            val remove = remember(pendingRemoval, document) { PendingDocumentRemoval(document, pendingRemoval) }
            DocumentCard(document, remove)
        }
    }
}
