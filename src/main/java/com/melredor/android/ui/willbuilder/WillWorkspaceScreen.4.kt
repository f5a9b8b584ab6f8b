package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillPerson
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
private fun PersonFields(prefix: String, person: WillPerson, enabled: Boolean, onChange: (WillPerson) -> Unit) {
    // The label is the prefix plus the field name, so prefix "A" gives "A · Name".
    MelreDorField("$prefix · Name", person.name, { onChange(person.copy(name = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.USER)
    MelreDorField("$prefix · Relationship", person.relationship, { onChange(person.copy(relationship = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.USERS)
    MelreDorField("$prefix · Email", person.email, { onChange(person.copy(email = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.MAIL)
    MelreDorField("$prefix · Phone", person.phone, { onChange(person.copy(phone = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.PHONE)
}

@Composable
private fun ClausesSection(content: WillDraftContent, enabled: Boolean, onChange: (WillDraftContent) -> Unit) {
    MelreDorSectionTitle("Clauses and wishes")
    MelreDorBlockColumn {
        MelreDorField(
            stringResource(R.string.will_ws_residual_label),
            content.residualClause,
            { onChange(content.copy(residualClause = it)) },
            helper = stringResource(R.string.will_ws_residual_helper),
            enabled = enabled,
            leadingIcon = MelreDorIcon.GRID,
        )
        MelreDorField("Funeral wishes", content.funeralWishes, { onChange(content.copy(funeralWishes = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.HEART)
        MelreDorField("Digital assets", content.digitalAssetsInstructions, { onChange(content.copy(digitalAssetsInstructions = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.DATABASE)
        MelreDorField("Special instructions", content.specialInstructions, { onChange(content.copy(specialInstructions = it)) }, enabled = enabled, leadingIcon = MelreDorIcon.CHAT)
        // A one-entry toggle list; its switch writes only revokePriorWills.
        MelreDorToggleCard(
            listOf(
                MelreDorToggleEntry(
                    stringResource(R.string.will_ws_revoke_prior_title),
                    on = content.revokePriorWills,
                    enabled = enabled,
                    onChange = { onChange(content.copy(revokePriorWills = it)) },
                ),
            ),
        )
    }
}
