/*
 * Renders the password-reset request form: an email field bound to caller-owned state and a send
 * button that passes every state holder, the scope and the coordinator to
 * submitPasswordResetRequest. The messages arrive as plain strings because stringResource is
 * composable and cannot be called inside the onClick lambda where submission runs.
 */
package com.melredor.android.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class PasswordResetRequestFormContent(
    private val email: MutableState<String>,
    private val error: MutableState<String?>,
    private val busy: MutableState<Boolean>,
    private val invalidEmailMessage: String,
    private val scope: CoroutineScope,
    private val status: MutableState<String?>,
    private val resetSentMessage: String,
    private val coordinator: OwnerAuthCoordinator,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            // Each keystroke writes email.value directly. The error text below the field comes
            // from error.value and is not cleared here when the text changes.
            MelreDorField(
                label = stringResource(R.string.profile_email),
                value = email.value,
                onValueChange = { updated -> email.value = updated },
                error = error.value,
                enabled = true,
                leadingIcon = MelreDorIcon.MAIL,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            // loading reads busy.value, so any change the submit path makes to busy, or to error
            // for the field, shows up on the next recomposition.
            MelreDorButton(
                label = stringResource(R.string.password_reset_send_email),
                onClick = {
                    submitPasswordResetRequest(
                        invalidEmailMessage = invalidEmailMessage,
                        scope = scope,
                        email = email,
                        error = error,
                        status = status,
                        busy = busy,
                        resetSentMessage = resetSentMessage,
                        coordinator = coordinator,
                    )
                },
                loading = busy.value,
            )
        }
    }
}
