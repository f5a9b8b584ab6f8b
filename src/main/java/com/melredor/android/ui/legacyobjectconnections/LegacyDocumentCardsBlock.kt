package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/** Linked documents, each with a remove action. */
internal class LegacyDocumentCardsBlock(
    private val snapshot: LegacyConnectionsSnapshot,
    private val pendingRemoval: MutableState<PendingRemoval?>,
) : (ColumnScope, Composer, Int) -> Unit {
    /** Emit linked documents with a remove action. */
    override fun invoke(
        columnScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C*325@15014L57,323@14920L174:LegacyObjectConnectionsScreen.kt#axi6ir")
        // Re-emits the cards when the masked change bits are not exactly 16 or the composer cannot
        // skip. Otherwise skipToGroupEnd keeps the earlier output.
        if ((changed and 0x51) xor 16 != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(45451877,
                    changed,
                    -1,
                    "com.melredor.android.ui.legacyobjectconnections.LegacyObjectConnectionsScreen.<anonymous>.<anonymous> (LegacyObjectConnectionsScreen.kt:322)")
            }
            for (document in snapshot.documents) {
                composer.startReplaceableGroup(542027582)
                sourceInformation(composer, "CC(remember):LegacyObjectConnectionsScreen.kt#9igjgp")
                // The non-short-circuit `or` makes both changed() calls run, so each records its
                // value on every pass. The removal callback is rebuilt only when the state holder
                // or this document changes.
                val invalid = composer.changed(pendingRemoval) or composer.changed(document)
                val it = composer.rememberedValue()
                val value: Any?
                if (invalid || it == Composer.Empty) {
                    value = LegacyDocumentRemoval(document, pendingRemoval)
                    composer.updateRememberedValue(value)
                } else {
                    value = it
                }
                @Suppress("UNCHECKED_CAST")
                val remove = value as () -> Unit
                // The remember group closes before DocumentCard, so the card's own groups are not
                // nested inside it.
                composer.endReplaceableGroup()
                DocumentCard(document, remove, composer, 0)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
