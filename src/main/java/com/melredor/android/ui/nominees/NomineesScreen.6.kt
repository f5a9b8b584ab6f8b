package com.melredor.android.ui.nominees

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.RepresentativeAuthority
import com.melredor.android.feature.nominees.RepresentativeCreateRequest
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

// Guardian form: authority choice, relationship, e-mail and phone; blank text fields are sent as null.
@Composable
private fun RepresentativeForm(
    onCancel: () -> Unit,
    onSave: (RepresentativeCreateRequest) -> Unit,
) {
    // The form opens with PARENT selected. State is held with remember, so entries survive
    // recomposition only while the form stays in composition.
    val authority = remember { mutableStateOf(RepresentativeAuthority.PARENT) }
    // Text fields start empty, so any field left untouched is sent as null.
    val relationship = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        // Options, selectedIndex and onSelect all use the same entries order, so a tapped index
        // maps back to the matching authority. Labels show the wire value with underscores as
        // spaces, so A_B displays as A B.
        MelreDorChoiceCard(
            options = RepresentativeAuthority.entries.map { MelreDorChoiceEntry(it.wire.replace('_', ' ')) },
            selectedIndex = RepresentativeAuthority.entries.indexOf(authority.value),
            onSelect = { authority.value = RepresentativeAuthority.entries[it] },
            label = stringResource(R.string.nominee_guardian_authority_label),
        )
        MelreDorField(
            label = stringResource(R.string.nominee_guardian_relationship_label),
            value = relationship.value,
            onValueChange = { relationship.value = it },
        )
        MelreDorField(
            label = stringResource(R.string.nominee_guardian_email_label),
            value = email.value,
            onValueChange = { email.value = it },
            leadingIcon = MelreDorIcon.MAIL,
        )
        MelreDorField(
            label = stringResource(R.string.nominee_guardian_phone_label),
            value = phone.value,
            onValueChange = { phone.value = it },
            leadingIcon = MelreDorIcon.PHONE,
        )
        // Each text value is trimmed before the blank check, so "  " becomes null and " a@b "
        // becomes "a@b". The phone is sent as typed, with no reformatting.
        MelreDorButton(
            label = stringResource(R.string.action_save),
            onClick = {
                onSave(
                    RepresentativeCreateRequest(
                        name = "",
                        authorityLevel = authority.value.wire,
                        relationship = relationship.value.trim().ifBlank { null },
                        email = email.value.trim().ifBlank { null },
                        contactPhoneE164 = phone.value.trim().ifBlank { null },
                    ),
                )
            },
        )
        // Cancel never calls onSave, so typed values are dropped.
        MelreDorButton(
            label = stringResource(R.string.action_cancel),
            onClick = onCancel,
            variant = MelreDorButtonVariant.Ghost,
        )
    }
}
