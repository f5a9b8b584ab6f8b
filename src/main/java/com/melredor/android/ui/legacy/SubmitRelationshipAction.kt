package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.LegacyRelationshipRequest

// Builds a nominee or external relationship request from the form and clears the optional fields.
private class SubmitRelationshipAction(
    private val onSubmit: (LegacyRelationshipRequest) -> Unit,
    private val relationshipType: MutableState<String?>,
    private val nomineeRef: MutableState<String>,
    private val sharePercent: MutableState<String>,
    private val effectiveFrom: MutableState<String>,
    private val effectiveTo: MutableState<String>,
    private val externalLabel: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // With no relationship type, nothing is submitted and no field is cleared.
        val type = readRelationshipType(relationshipType) ?: return
        // Any non-null nominee ref, even blank, makes a NOMINEE request.
        val request = if (readNomineeRef(nomineeRef) != null) {
            LegacyRelationshipRequest(
                "NOMINEE", readNomineeRef(nomineeRef) ?: "", null, type, null, null,
                readSharePercent(sharePercent).trim().ifBlank { null },
                readEffectiveFrom(effectiveFrom).trim().ifBlank { null },
                readEffectiveTo(effectiveTo).trim().ifBlank { null },
            )
        } else {
            // The trimmed external label fills two fields; blank share and dates become null.
            LegacyRelationshipRequest(
                "EXTERNAL", readExternalLabel(externalLabel).trim(), readExternalLabel(externalLabel).trim(), type, null, null,
                readSharePercent(sharePercent).trim().ifBlank { null },
                readEffectiveFrom(effectiveFrom).trim().ifBlank { null },
                readEffectiveTo(effectiveTo).trim().ifBlank { null },
            )
        }
        // Only share and dates are reset; type, nominee ref and external label stay set.
        writeSharePercent(sharePercent, "")
        writeEffectiveFrom(effectiveFrom, "")
        writeEffectiveTo(effectiveTo, "")
        onSubmit(request)
    }
}
