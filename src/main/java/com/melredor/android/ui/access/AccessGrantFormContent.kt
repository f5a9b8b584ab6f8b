/*
 * Draws the grant form body from state holders the caller owns: three MutableIntState holders keep
 * the chosen chip positions, and releaseAt keeps the typed date text. Each chip row gets labels
 * built from a list and a selection read through a helper. A tap is written back to the same
 * holder through a lambda. The condition string is taken as given, not from conditionIndex, and it
 * alone decides whether the date field appears.
 */
package com.melredor.android.ui.access

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.vault.AccessGrant
import com.melredor.android.feature.vault.AccessGrantContent
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Body column of the grant form: the recipient chips (or a note when there are no nominees),
 * the access-type and condition chips, and the release date field when the condition needs one.
 */
@Composable
internal fun AccessGrantFormContent(
    nominees: List<NomineeResponse>,
    recipientIndex: MutableIntState,
    accessIndex: MutableIntState,
    conditionIndex: MutableIntState,
    condition: String,
    content: AccessGrantContent,
    releaseAt: MutableState<String>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        // With no nominees no recipient row is drawn, and SubmitGrantClick then finds no recipient
        // through getOrNull and does nothing.
        if (nominees.isEmpty()) {
            MelreDorNote(stringResource(R.string.access_grant_no_nominees), tone = MelreDorTone.Gray)
        } else {
            // Labels are nominee names in list order, so a picked position maps back to nominees
            // by index; remember keyed on the holder keeps one lambda instance until a different
            // holder is passed.
            MelreDorFilterChipRow(
                nominees.map { it.name },
                recipientIndexOf(recipientIndex),
                remember(recipientIndex) { { picked: Int -> setRecipientIndexOf(recipientIndex, picked) } },
            )
        }
        // The stored position is the one SubmitGrant uses to index AccessGrant.ACCESS_TYPES, so
        // both places must list the same entries in the same order.
        MelreDorFilterChipRow(
            AccessGrant.ACCESS_TYPES.map { it.accessLabel() },
            accessIndexOf(accessIndex),
            remember(accessIndex) { { picked: Int -> setAccessIndexOf(accessIndex, picked) } },
        )
        // Only the chip position is written here; the condition string used for the date field and
        // the grant comes in as a separate parameter.
        MelreDorFilterChipRow(
            AccessGrant.CONDITIONS.map { it.conditionLabel() },
            conditionIndexOf(conditionIndex),
            remember(conditionIndex) { { picked: Int -> setConditionIndexOf(conditionIndex, picked) } },
        )
        // When the field is hidden, releaseAt keeps any earlier text, and SubmitGrant still reads
        // it.
        if (AccessGrant.requiresReleaseAt(condition)) {
            // Input is locked while content.working is true.
            MelreDorField(
                label = stringResource(R.string.access_grant_release_at_label),
                value = releaseAtOf(releaseAt),
                onValueChange = remember(releaseAt) { { typed: String -> setReleaseAtOf(releaseAt, typed) } },
                enabled = !content.working,
                singleLine = true,
                helper = stringResource(R.string.access_grant_release_at_helper),
                leadingIcon = MelreDorIcon.CALENDAR,
            )
        }
    }
}
