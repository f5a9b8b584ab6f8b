/*
 * Turns each record into a purple row inside one rows card, followed by a blue note. Each row
 * shows the title decrypted with dek and the type's keyCategory, the humanised species facet and
 * the reviewDate facet as a gold chip. Tapping a row sets editing to that record and shows the
 * form, the counterpart of petCareAddButton, which clears editing.
 */
package com.melredor.android.ui.petcare

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.legacy.decryptOrLocked

@Composable
internal fun ColumnScope.petCareRecords(
    records: MutableState<List<LegacyObjectResponse>>,
    dek: ByteArray,
    type: LegacyTypeDefinitionDto,
    editing: MutableState<LegacyObjectResponse?>,
    showForm: MutableState<Boolean>,
) {
    // The rows follow the order of records.value, one row per record.
    val items = records.value.map { record ->
        val name = decryptOrLocked(record.encryptedTitle, dek, type.keyCategory)
            .ifBlank { stringResource(R.string.pet_care_untitled) }
        // A missing species key yields null and falls back to pet_care_species_unset. Any other
        // value is turned into text with toString before humanise.
        val species = record.facets["species"]?.toString()
            ?.let { LegacyTaxonomy.humanise(it) }
            ?: stringResource(R.string.pet_care_species_unset)
        // The review date is passed as raw text without formatting, and it is null when the facet
        // is absent.
        val review = record.facets["reviewDate"]?.toString()
        MelreDorRowItem(
            title = name,
            subtitle = species,
            icon = MelreDorIcon.HEART,
            tone = MelreDorTone.Purple,
            chip = review,
            chipTone = MelreDorTone.Gold,
            onClick = {
                editing.value = record
                showForm.value = true
            },
        )
    }
    // The card receives the fully built list, so an empty records list produces a card with no
    // rows.
    MelreDorRowsCard(items = items)
    MelreDorNote(
        title = stringResource(R.string.pet_care_note_title),
        body = stringResource(R.string.pet_care_note_body),
        tone = MelreDorTone.Blue,
    )
}
