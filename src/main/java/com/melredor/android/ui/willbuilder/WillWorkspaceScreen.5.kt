/*
 * Renders an editable beneficiary list for a will draft without holding any state of its own.
 * Every edit builds a new WillDraftContent and passes it to onChange, so the caller must feed that
 * content back in before the change appears. Field edits go through replaceBeneficiary, which
 * swaps one entry by its position. Add appends a default WillBeneficiary, and remove filters one
 * entry out by index. The same enabled flag reaches every field and button, so a single switch
 * locks the whole section.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willbuilder.WillBeneficiary
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone

// Beneficiary section: its title, its notes, the editable fields for each beneficiary,
// and the add and remove buttons.
@Composable
private fun BeneficiarySection(content: WillDraftContent, enabled: Boolean, onChange: (WillDraftContent) -> Unit) {
    MelreDorSectionTitle(stringResource(R.string.will_beneficiaries_title))
    MelreDorBlockColumn {
        MelreDorNote(stringResource(R.string.will_beneficiaries_note))
        // The warning shows when no beneficiary has both a non-blank name and a non-blank
        // allocation, and also on an empty list, since none is true there; for example, entries
        // ("Ana","") and ("","50%") still trigger it.
        if (content.beneficiaries.none { it.name.isNotBlank() && it.allocation.isNotBlank() }) {
            MelreDorNote(stringResource(R.string.will_beneficiaries_incomplete), tone = MelreDorTone.Orange)
        }
    }
    // Each field's lambda captures this index and this beneficiary, copies it with only the edited
    // property changed, and writes it back at the same position.
    content.beneficiaries.forEachIndexed { index, beneficiary ->
        MelreDorBlockColumn {
            MelreDorField(
                stringResource(R.string.will_beneficiary_name_label),
                beneficiary.name,
                { value -> onChange(content.replaceBeneficiary(index, beneficiary.copy(name = value))) },
                enabled = enabled,
            )
            MelreDorField(
                stringResource(R.string.will_beneficiary_relationship_label),
                beneficiary.relationship,
                { value -> onChange(content.replaceBeneficiary(index, beneficiary.copy(relationship = value))) },
                enabled = enabled,
            )
            MelreDorField(
                stringResource(R.string.will_beneficiary_allocation_label),
                beneficiary.allocation,
                { value -> onChange(content.replaceBeneficiary(index, beneficiary.copy(allocation = value))) },
                helper = stringResource(R.string.will_beneficiary_allocation_helper),
                enabled = enabled,
            )
            MelreDorField(
                stringResource(R.string.will_beneficiary_notes_label),
                beneficiary.notes,
                { value -> onChange(content.replaceBeneficiary(index, beneficiary.copy(notes = value))) },
                enabled = enabled,
            )
            // The remove button appears only when there are two or more entries, so it can never
            // empty the list; with one beneficiary no button is drawn.
            if (content.beneficiaries.size > 1) {
                // filterIndexed drops only the entry at index and later entries shift down, so
                // removing index 1 of three leaves the old entries 0 and 2 at 0 and 1.
                MelreDorButton(
                    stringResource(R.string.will_beneficiary_remove),
                    { onChange(content.copy(beneficiaries = content.beneficiaries.filterIndexed { itemIndex, _ -> itemIndex != index })) },
                    variant = MelreDorButtonVariant.Danger,
                    enabled = enabled,
                )
            }
        }
    }
    MelreDorBlockColumn {
        MelreDorButton(
            stringResource(R.string.will_beneficiary_add),
            { onChange(content.copy(beneficiaries = content.beneficiaries + WillBeneficiary())) },
            variant = MelreDorButtonVariant.Secondary,
            enabled = enabled,
        )
    }
}

/**
 * mapIndexed keeps the list size, and an index outside the list matches no entry, so the result
 * equals the original.
 */
private fun WillDraftContent.replaceBeneficiary(index: Int, replacement: WillBeneficiary): WillDraftContent =
    copy(beneficiaries = beneficiaries.mapIndexed { itemIndex, beneficiary -> if (itemIndex == index) replacement else beneficiary })
