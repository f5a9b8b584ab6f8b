package com.melredor.android.ui.nominees

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

// Nominee form: input fields, avatar picker and save/cancel actions.
@Composable
private fun NomineeForm(
    initial: NomineeResponse?,
    onCancel: () -> Unit,
    onSave: (name: String, relationship: String?, phone: String?, email: String?, dob: String?, status: String?, avatarBase64: String?) -> Unit,
) {
    // The context is read here because the picker result callback runs outside composition and
    // cannot read LocalContext itself.
    val context = androidx.compose.ui.platform.LocalContext.current
    // These states are remembered without keys, so they are seeded from initial only once. A later
    // change to initial does not reset the fields.
    var name by remember { mutableStateOf(initial?.name ?: "") }
    var relationship by remember { mutableStateOf(initial?.relationship ?: "") }
    var phone by remember { mutableStateOf(initial?.phone ?: "") }
    var email by remember { mutableStateOf(initial?.email ?: "") }
    // An existing nominee has no date-of-birth field, but its initial value is still passed to
    // onSave.
    var dob by remember { mutableStateOf(initial?.dateOfBirth ?: "") }
    // A new nominee gets no status field, so it is always saved as "PENDING".
    var status by remember { mutableStateOf(initial?.verificationStatus ?: "PENDING") }
    var avatarBase64 by remember { mutableStateOf(initial?.avatarBase64) }

    // A dismissed picker yields a null uri, which leaves the current avatar as it was.
    val photoPicker = androidx.activity.compose.rememberLauncherForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia(),
    ) { uri ->
        if (uri != null) avatarBase64 = encodeAvatar(context, uri)
    }

    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            MelreDorField(
                label = stringResource(R.string.nominee_name_label),
                value = name,
                onValueChange = { name = it },
                isRequired = true,
                leadingIcon = MelreDorIcon.USER,
            )
            MelreDorField(
                label = stringResource(R.string.nominee_relationship_label),
                value = relationship,
                onValueChange = { relationship = it },
            )
            MelreDorField(
                label = stringResource(R.string.nominee_phone_label),
                value = phone,
                onValueChange = { phone = it },
                leadingIcon = MelreDorIcon.PHONE,
            )
            MelreDorField(
                label = stringResource(R.string.nominee_email_label),
                value = email,
                onValueChange = { email = it },
                leadingIcon = MelreDorIcon.MAIL,
            )
            if (initial == null) {
                // Only captured at creation.
                MelreDorField(
                    label = stringResource(R.string.nominee_dob_label),
                    value = dob,
                    onValueChange = { dob = it },
                    leadingIcon = MelreDorIcon.CALENDAR,
                )
            }
            if (initial != null) {
                // Verification status is editable only on an existing nominee.
                MelreDorField(
                    label = stringResource(R.string.nominee_status_label),
                    value = status,
                    onValueChange = { status = it },
                )
            }
            // Avatar picker / preview, sourced from the photo library.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
            ) {
                NomineeAvatar(
                    avatarBase64 = avatarBase64,
                    name = name,
                    size = MelreDorSize.avatarPerson,
                )
                // weight(1f) lets the button fill the row width left beside the avatar. The label
                // switches between add and change depending on whether a photo is set.
                MelreDorButton(
                    label = stringResource(
                        if (avatarBase64 == null) R.string.nominee_add_photo
                        else R.string.nominee_change_photo,
                    ),
                    onClick = {
                        photoPicker.launch(
                            androidx.activity.result.PickVisualMediaRequest(
                                androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly,
                            ),
                        )
                    },
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
            // Clearing the avatar makes onSave receive null for it. The button is hidden when
            // there is nothing to remove.
            if (avatarBase64 != null) {
                MelreDorButton(
                    label = stringResource(R.string.nominee_remove_photo),
                    onClick = { avatarBase64 = null },
                    variant = MelreDorButtonVariant.Ghost,
                )
            }
            // Text values are trimmed and never null, so a blank field reaches onSave as "" rather
            // than null. Status is passed untrimmed.
            MelreDorButton(
                label = stringResource(R.string.action_save),
                onClick = {
                    onSave(name.trim(), relationship.trim(), phone.trim(), email.trim(), dob.trim(), status, avatarBase64)
                },
            )
            MelreDorButton(
                label = stringResource(R.string.action_cancel),
                onClick = onCancel,
                variant = MelreDorButtonVariant.Ghost,
            )
        }
    }
}
