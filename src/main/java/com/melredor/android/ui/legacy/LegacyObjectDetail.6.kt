/*
 * Renders a form that lets the user attach a party to a relationship type and sends the result as
 * a LegacyRelationshipRequest. Each input is held in remembered Compose state, written by the
 * chips and text fields. The add button reads that state to decide whether it is enabled. On click
 * it builds the request from the state, hands it to onSubmit, then clears every input except the
 * chosen relationship type.
 */
package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyRelationshipRequest
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorBrandField
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.MelreDorTypeChip

// Relationship form: a party (nominee chip or external label), one of the
// relationship types supported by the definition, and optional share and dates.
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun LegacyRelationshipForm(
    definition: LegacyTypeDefinitionDto?,
    nominees: List<NomineeResponse>,
    enabled: Boolean,
    onSubmit: (LegacyRelationshipRequest) -> Unit,
) {
    // The nominee and the external label are kept mutually exclusive: picking a nominee chip
    // empties the label, and typing a non-empty label deselects the nominee. This state is
    // remembered across recompositions but is lost if the form leaves the composition.
    var nomineeRef by remember { mutableStateOf<String?>(null) }
    var externalLabel by remember { mutableStateOf("") }
    var relationshipType by remember { mutableStateOf<String?>(null) }
    var sharePercent by remember { mutableStateOf("") }
    var effectiveFrom by remember { mutableStateOf("") }
    var effectiveTo by remember { mutableStateOf("") }
    // A null definition is handled the same as one with no supported relationships.
    val supported = definition?.supportedRelationships ?: emptyList()

    MelreDorCard {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // With nothing supported, only the status text is shown; no inputs or button appear.
            if (supported.isEmpty()) {
                MelreDorStatusText(stringResource(R.string.legacy_detail_type_no_parties))
            } else {
                Text(
                    stringResource(R.string.legacy_detail_who),
                    color = MelreDorPalette.muted,
                    fontSize = 12.sp,
                )
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // A chip counts as selected by matching publicId, so two nominees sharing a
                    // publicId would both appear selected.
                    nominees.forEach { nominee ->
                        MelreDorTypeChip(
                            label = nominee.name,
                            selected = nomineeRef == nominee.publicId,
                            onClick = {
                                nomineeRef = nominee.publicId
                                externalLabel = ""
                            },
                        )
                    }
                }
                // Whitespace-only text still deselects the nominee, yet it does not count as a
                // party for the button because the enable check uses isNotBlank.
                MelreDorBrandField(
                    value = externalLabel,
                    onValueChange = {
                        externalLabel = it
                        if (it.isNotEmpty()) nomineeRef = null
                    },
                    label = stringResource(R.string.legacy_detail_external_label),
                )
                Text(
                    stringResource(R.string.legacy_detail_as),
                    color = MelreDorPalette.muted,
                    fontSize = 12.sp,
                )
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Chips show the humanised label, but the raw relationship string is what gets
                    // stored and submitted.
                    supported.forEach { relationship ->
                        MelreDorTypeChip(
                            label = LegacyTaxonomy.humanise(relationship),
                            selected = relationshipType == relationship,
                            onClick = { relationshipType = relationship },
                        )
                    }
                }
                // Share is free text and is parsed only on submit with toIntOrNull. For example,
                // "50" sends 50, while "12.5" or "abc" silently sends null.
                MelreDorBrandField(
                    value = sharePercent,
                    onValueChange = { sharePercent = it },
                    label = stringResource(R.string.legacy_detail_share_label),
                )
                // Dates are passed through as typed, with no format check here; a blank field
                // becomes null.
                MelreDorBrandField(
                    value = effectiveFrom,
                    onValueChange = { effectiveFrom = it },
                    label = stringResource(R.string.legacy_detail_from_label),
                )
                MelreDorBrandField(
                    value = effectiveTo,
                    onValueChange = { effectiveTo = it },
                    label = stringResource(R.string.legacy_detail_until_label),
                )
                MelreDorStatusText(stringResource(R.string.legacy_detail_verification_note))
                // The button needs a relationship type and a party. For example, a chosen type
                // with only "   " as the label leaves it disabled. That guard is what lets
                // requireNotNull hold on click. After onSubmit returns, the inputs are cleared
                // whatever the request's outcome, but relationshipType stays selected for the next
                // entry.
                MelreDorPrimaryButton(
                    text = stringResource(R.string.action_add),
                    enabled = enabled && relationshipType != null &&
                        (nomineeRef != null || externalLabel.isNotBlank()),
                    onClick = {
                        onSubmit(
                            LegacyRelationshipRequest(
                                relationshipType = requireNotNull(relationshipType),
                                nomineeId = nomineeRef,
                                externalParty = externalLabel.ifBlank { null },
                                sharePercent = sharePercent.toIntOrNull(),
                                effectiveFrom = effectiveFrom.ifBlank { null },
                                effectiveTo = effectiveTo.ifBlank { null },
                            ),
                        )
                        nomineeRef = null
                        externalLabel = ""
                        sharePercent = ""
                        effectiveFrom = ""
                        effectiveTo = ""
                    },
                )
            }
        }
    }
}
