package com.melredor.android.ui.recovery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace

// Card with the editable fields of one recovery contact; every edit reports a
// copy of the contact with the changed field.
@Composable
private fun ContactEditor(value: EditableContact, onChange: (EditableContact) -> Unit) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each callback copies from the contact passed in this composition, so the caller must
            // store the result and pass it back. Otherwise the next edit starts from the old
            // contact and drops the previous change.
            MelreDorField(
                label = stringResource(R.string.recovery_contact_name),
                value = value.name,
                onChange = { onChange(value.copy(name = it)) },
                autoFocus = true
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            // The keyboard type only hints to the input method and does not restrict or check the
            // text, so any string can still reach the email field.
            MelreDorField(
                label = stringResource(R.string.recovery_contact_email),
                value = value.email,
                onChange = { onChange(value.copy(email = it)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            // Same here: the phone keyboard is a hint, and no format is enforced on the value.
            MelreDorField(
                label = stringResource(R.string.recovery_contact_phone),
                value = value.phone,
                onChange = { onChange(value.copy(phone = it)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            MelreDorField(
                label = stringResource(R.string.recovery_contact_relationship),
                value = value.relationship,
                onChange = { onChange(value.copy(relationship = it)) }
            )
        }
    }
}
