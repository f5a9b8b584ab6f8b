/*
 * Builds an updated relationship request from a save click. Party, type, scope, priority and notes
 * are copied from the existing relationship, and share, start and end are taken from the shared
 * edit states. Edit mode closes before the callback runs.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyRelationshipRequest
import com.melredor.android.feature.legacy.LegacyRelationshipResponse

internal class LegacyRelationshipSaveAction(
    private val onSave: (LegacyRelationshipRequest) -> Unit,
    private val relationship: LegacyRelationshipResponse,
    private val editing: MutableState<Boolean>,
    private val share: MutableState<String>,
    private val from: MutableState<String>,
    private val until: MutableState<String>,
) : () -> Unit {
    /**
     * Values are trimmed but not parsed, so share "  25 " is sent as "25".
     */
    override fun invoke() {
        // Cleared first, so edit mode stays off even if onSave throws.
        editing.value = false
        // Blank edited fields are sent as null
        onSave(
            LegacyRelationshipRequest(
                partyKind = relationship.partyKind,
                partyRef = relationship.partyRef,
                partyLabel = relationship.partyLabel,
                relationshipType = relationship.relationshipType,
                scope = relationship.scope,
                priority = relationship.priority,
                sharePercent = share.value.trim().ifBlank { null },
                effectiveFrom = from.value.trim().ifBlank { null },
                effectiveTo = until.value.trim().ifBlank { null },
                encryptedNotes = relationship.encryptedNotes,
            ),
        )
    }
}
