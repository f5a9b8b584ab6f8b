package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.melredor.android.feature.legacy.LegacyRelationshipResponse

/** Relationships, each with an explicit edit action. */
internal class RelationshipCardsBlock(private val snapshot: LegacyConnectionsSnapshot, private val editing: MutableState<LegacyRelationshipResponse?>) : (ColumnScope, Composer, Int) -> Unit {
    /** Emit relationship rows with an explicit edit action. */
    override fun invoke(
        columnScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C*352@16166L26,350@16062L153:LegacyObjectConnectionsScreen.kt#axi6ir")
        // The cards are emitted again unless the masked bits equal 16 and the composer allows
        // skipping. In that case the previous rows stay.
        if ((changed and 0x51) xor 16 != 0 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(693679334,
                    changed,
                    -1,
                    "com.melredor.android.ui.legacyobjectconnections.LegacyObjectConnectionsScreen.<anonymous>.<anonymous> (LegacyObjectConnectionsScreen.kt:349)")
            }
            for (relationship in snapshot.relationships) {
                composer.startReplaceableGroup(542064415)
                sourceInformation(composer, "CC(remember):LegacyObjectConnectionsScreen.kt#9igjgp")
                // Both changed() calls always execute, which keeps slot values aligned. The same
                // edit callback instance is reused until `editing` or this relationship differs.
                val invalid = composer.changed(editing) or composer.changed(relationship)
                val it = composer.rememberedValue()
                val value: Any?
                if (invalid || it == Composer.Empty) {
                    value = RelationshipEditAction(relationship, editing)
                    composer.updateRememberedValue(value)
                } else {
                    value = it
                }
                // Closed before RelationshipCard so each row's remembered slot stays separate from
                // the card's groups.
                composer.endReplaceableGroup()
                @Suppress("UNCHECKED_CAST")
                RelationshipCard(relationship, value as () -> Unit, composer, 0)
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
