/*
 * Reads the form's MutableState fields when invoked, chooses the nominee or external shape, sends
 * the request to onSubmit, and resets three fields.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyRelationshipRequest

// Builds a nominee or external relationship request from the form and clears the optional fields.
internal class SubmitRelationshipAction(
    private val onSubmit: (LegacyRelationshipRequest) -> Unit,
    private val relationshipType: MutableState<String?>,
    private val nomineeRef: MutableState<String?>,
    private val sharePercent: MutableState<String>,
    private val effectiveFrom: MutableState<String>,
    private val effectiveTo: MutableState<String>,
    private val externalLabel: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // With no relationship type selected, nothing is built, cleared or submitted.
        val type = relationshipType.value ?: return
        // A non-null nomineeRef alone picks the nominee shape, and externalLabel is then ignored.
        val request = if (nomineeRef.value != null) {
            // Optional text is trimmed and blank becomes null: " 25 " gives "25", and "  " gives
            // null.
            LegacyRelationshipRequest(
                "NOMINEE", nomineeRef.value ?: "", null, type, null, null,
                sharePercent.value.trim().ifBlank { null },
                effectiveFrom.value.trim().ifBlank { null },
                effectiveTo.value.trim().ifBlank { null },
            )
        } else {
            LegacyRelationshipRequest(
                "EXTERNAL", externalLabel.value.trim(), externalLabel.value.trim(), type, null, null,
                sharePercent.value.trim().ifBlank { null },
                effectiveFrom.value.trim().ifBlank { null },
                effectiveTo.value.trim().ifBlank { null },
            )
        }
        // Only the share and dates are reset; type, nominee and label keep their values for the
        // next submit.
        sharePercent.value = ""
        effectiveFrom.value = ""
        effectiveTo.value = ""
        onSubmit(request)
    }
}
