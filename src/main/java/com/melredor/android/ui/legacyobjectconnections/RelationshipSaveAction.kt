/*
 * Checks the edited share, priority and scope through legacyRelationshipUpdate, then either sets a
 * validation message or passes the three raw strings to onSave.
 */
package com.melredor.android.ui.legacyobjectconnections

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyRelationshipResponse

internal class RelationshipSaveAction(private val relationship: LegacyRelationshipResponse, private val onSave: (String, String, String) -> Unit, private val share: MutableState<String>, private val priority: MutableState<String>, private val scope: MutableState<String>, private val validation: MutableState<String?>) : (() -> Unit) {
    override fun invoke() {
        val current = share.value
        val priorityNumber = priority.value
        val update = legacyRelationshipUpdate(relationship, current, priorityNumber, scope.value)
        // A null result means the input was rejected; on success the built update is only a check,
        // and the raw strings go to onSave.
        if (update == null) {
            validation.value = "A share is 0 to 100, and the order must not be negative."
        } else {
            onSave.invoke(current, priorityNumber, scope.value)
        }
    }
}
