package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyInstitutionRequest
import com.melredor.android.feature.legacy.LegacyInstitutionResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.MelreDorTypeChip

/**
 * "Where is it held?" - a chip row of institutions (plus "No institution") with Add / Edit /
 * Remove. Add opens an inline form. Selecting an existing entry and hitting Edit switches the
 * form into edit mode (prefilled, Save updates that institution).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LegacyInstitutionPicker(
    institutions: List<LegacyInstitutionResponse>,
    selectedId: String?,
    enabled: Boolean,
    onSelect: (String?) -> Unit,
    onCreate: (LegacyInstitutionRequest) -> Unit,
    onUpdate: (String, LegacyInstitutionRequest) -> Unit,
    onRemove: (String) -> Unit,
) {
    var adding by remember { mutableStateOf(false) }
    // Null means Save creates a new institution; a non-null id means Save updates that institution
    // through onUpdate.
    var editingId by remember { mutableStateOf<String?>(null) }
    var name by remember { mutableStateOf("") }
    // "BANK" is the starting kind and also the fallback when an institution being edited has no
    // category.
    var category by remember { mutableStateOf("BANK") }
    var country by remember { mutableStateOf("") }

    Text(stringResource(R.string.legacy_links_held_at), color = MelreDorPalette.muted, fontSize = 12.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // A null selection stands for "No institution", so this chip is selected whenever
        // selectedId is null.
        MelreDorTypeChip(stringResource(R.string.legacy_links_no_institution), selected = selectedId == null, onClick = { onSelect(null) })
        institutions.forEach { inst ->
            MelreDorTypeChip(inst.name, selected = selectedId == inst.id, onClick = { onSelect(inst.id) })
        }
    }
    if (!adding) {
        // Edit and Remove appear only when selectedId matches an institution in the list; a null
        // or unmatched id shows just Add.
        val current = institutions.find { it.id == selectedId }
        if (current != null) {
            // Edit (prefill the form with the selected institution) and Remove it.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Null category falls back to "BANK" and null country to an empty field, so the
                // form never holds nulls.
                TextButton(onClick = {
                    editingId = current.id
                    name = current.name
                    category = current.category ?: "BANK"
                    country = current.country ?: ""
                    adding = true
                }, enabled = enabled) { editLabel() }
                TextButton(onClick = { onRemove(current.id) }, enabled = enabled) { removeLabel() }
            }
        }
        TextButton(onClick = { adding = true }, enabled = enabled) { addLabel() }
    } else {
        MelreDorCard {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                MelreDorTextField(name, { name = it }, label = stringResource(R.string.legacy_links_institution_name))
                Text(stringResource(R.string.legacy_links_institution_kind), color = MelreDorPalette.muted, fontSize = 12.sp)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    INSTITUTION_CATEGORIES.forEach { c ->
                        MelreDorTypeChip(LegacyTaxonomy.humanise(c), selected = category == c, onClick = { category = c })
                    }
                }
                MelreDorTextField(country, { country = it }, label = stringResource(R.string.legacy_links_country_label))
                MelreDorStatusText(stringResource(R.string.legacy_links_institution_public))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // The request is built from trimmed values before the fields are cleared: a
                    // name of " Vault " is sent as "Vault", and a blank country is sent as null.
                    // Save stays disabled while the name is blank.
                    MelreDorPrimaryButton(
                        stringResource(R.string.legacy_links_save_institution),
                        onClick = {
                            val req = LegacyInstitutionRequest(
                                name = name.trim(),
                                category = category,
                                country = country.trim().ifBlank { null },
                            )
                            val id = editingId
                            if (id != null) onUpdate(id, req) else onCreate(req)
                            name = ""; country = ""; editingId = null; adding = false
                        },
                        enabled = enabled && name.isNotBlank(),
                        modifier = Modifier.weight(1f),
                    )
                    // Cancel clears editingId, so a later Add opens in create mode rather than
                    // updating the last edited institution.
                    OutlinedButton(onClick = { adding = false; editingId = null; name = ""; country = "" }) { cancelLabel() }
                }
            }
        }
    }
}
