/*
 * Draws a full-width padded column of four labelled text fields: name, relationship, share and
 * linked nominee. Each field shows one caller-owned MutableState<String> and writes edits straight
 * back into it. The class is itself a composable lambda, so an instance can be passed wherever
 * composable content is expected. A keystroke goes to onValueChange, which sets the state; the
 * state change triggers recomposition, and the field then reads the new value. Only the name and
 * nominee fields carry a leading icon.
 */
package com.melredor.android.ui.legalheirs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

internal class LegalHeirsFieldsContent(
    private val nameState: MutableState<String>,
    private val relationshipState: MutableState<String>,
    private val shareState: MutableState<String>,
    private val linkedNomineeState: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            MelreDorField(
                label = stringResource(R.string.legal_heirs_name_label),
                value = nameState.value,
                onValueChange = remember { { value: String -> nameState.value = value } },
                leadingIcon = MelreDorIcon.USER,
            )
            MelreDorField(
                label = stringResource(R.string.legal_heirs_relationship_label),
                value = relationshipState.value,
                onValueChange = remember { { value: String -> relationshipState.value = value } },
            )
            // Share is held as raw text; nothing here parses it or checks its range, so any string
            // the user types is stored as is.
            MelreDorField(
                label = stringResource(R.string.legal_heirs_share_label),
                value = shareState.value,
                onValueChange = remember { { value: String -> shareState.value = value } },
            )
            MelreDorField(
                label = stringResource(R.string.legal_heirs_nominee_label),
                value = linkedNomineeState.value,
                onValueChange = remember { { value: String -> linkedNomineeState.value = value } },
                leadingIcon = MelreDorIcon.LINK,
            )
        }
    }
}
