/*
 * Draws the steward's email and phone inputs in a padded, full-width column, reading and writing
 * the caller's MutableState holders directly. Because the holders are shared, text typed here is
 * what acceptNomineeInvitation sends when given the same holders. Setting busy to true disables
 * both fields on the next recomposition. The class is itself a composable lambda, so it can be
 * passed wherever a @Composable () -> Unit is expected.
 */
package com.melredor.android.ui.invitation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

/** The steward's own email and phone, disabled while a request is running. */
internal class NomineeInvitationFields(
    private val email: MutableState<String>,
    private val busy: MutableState<Boolean>,
    private val phone: MutableState<String>,
) : @Composable () -> Unit {
    @Composable override fun invoke() {
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the email field carries the contact helper text; the phone field below has none.
        MelreDorField(
            label = stringResource(R.string.invitation_email_label),
            value = email.value,
            onValueChange = { email.value = it },
            helper =
                stringResource(R.string.invitation_contact_helper),
            enabled = !busy.value,
            leadingIcon = MelreDorIcon.MAIL,
        )
        MelreDorField(
            label = stringResource(R.string.invitation_phone_label),
            value = phone.value,
            onValueChange = { phone.value = it },
            enabled = !busy.value,
            leadingIcon = MelreDorIcon.PHONE,
        )
    }
    }
}
