package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.melredor.android.feature.legacy.LegacyRelationshipResponse

/** Relationships, each with an explicit edit action. */
internal class RelationshipCardsBlock(private val snapshot: LegacyConnectionsSnapshot, private val editing: MutableState<LegacyRelationshipResponse?>) {
    /** Emit relationship rows with an explicit edit action. */
    @Composable
    operator fun ColumnScope.invoke() {
        for (relationship in snapshot.relationships) {
            // The same edit callback instance is reused until `editing` or this relationship differs.
            val edit = remember(editing, relationship) { RelationshipEditAction(relationship, editing) }
            RelationshipCard(relationship, edit)
        }
    }
}
