package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyFieldRules
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorStatusText

// Read-only field list of the legacy object detail screen: shows a status message when
// there is no type definition or no filled-in details, and otherwise a card for each
// non-blank field.
@Composable
private fun LegacyReadOnlyFields(
    definition: LegacyTypeDefinitionDto?,
    values: Map<String, Any?>,
    country: String?,
) {
    // Without a definition, no values are shown at all, even if some are present.
    if (definition == null) {
        MelreDorStatusText(stringResource(R.string.legacy_detail_type_unpublished_fields))
        return
    }
    val fields = LegacyFieldRules.visibleFields(definition, country, values)
    // A value counts as filled only when its toString() is non-blank, so null and whitespace-only
    // values are empty; this matches the check below, so the message shows exactly when no card
    // would render.
    if (fields.none { values[it.key]?.toString()?.isNotBlank() == true }) {
        MelreDorStatusText(stringResource(R.string.legacy_detail_no_details))
        return
    }
    fields.forEach { field ->
        val value = values[field.key]?.toString().orEmpty()
        if (value.isNotBlank()) {
            MelreDorCard {
                Column {
                    Text(field.label, color = MelreDorPalette.Muted, fontSize = 12.sp)
                    // Only SELECT values are humanised; all other types show the raw text.
                    Text(
                        if (field.type == "SELECT") LegacyTaxonomy.humanise(value) else value,
                        color = MelreDorPalette.Ink,
                    )
                }
            }
        }
    }
}
