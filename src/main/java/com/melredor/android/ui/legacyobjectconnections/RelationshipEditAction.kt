/*
 * Selects one relationship for editing by storing it in the editing state; RelationshipCardsBlock
 * creates one of these for each relationship row.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyRelationshipResponse

internal class RelationshipEditAction(private val relationship: LegacyRelationshipResponse, private val editing: MutableState<LegacyRelationshipResponse?>) : (() -> Unit) {
    override fun invoke() {
        editing.value = relationship
    }
}
