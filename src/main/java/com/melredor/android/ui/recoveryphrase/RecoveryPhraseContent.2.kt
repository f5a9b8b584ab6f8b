package com.melredor.android.ui.recoveryphrase

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseState
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/**
 * Holds no state of its own. The caller owns every MutableState passed in, and both buttons share
 * the one working flag, so either request shows loading on both.
 */
@Composable
internal fun RecoveryPhraseContent(
    working: Boolean,
    email: MutableState<String>,
    enteredPhrase: MutableState<String>,
    viewModel: RecoveryPhraseViewModel,
    scope: CoroutineScope,
    phraseState: MutableState<RecoveryPhraseState>,
    newPassword: MutableState<String>,
) {
    Column(
        modifier = Modifier.padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        MelreDorField(
            label = stringResource(R.string.recovery_phrase_email_label),
            value = email.value,
            onValueChange = { email.value = it },
            singleLine = true,
            leadingIcon = MelreDorIcon.MAIL,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )
        MelreDorField(
            label = stringResource(R.string.recovery_phrase_enter_label),
            value = enteredPhrase.value,
            onValueChange = { enteredPhrase.value = it },
            singleLine = true,
            leadingIcon = MelreDorIcon.KEY,
        )
        // Both fields must hold a non-whitespace character. A field of only spaces keeps the
        // button disabled.
        MelreDorButton(
            text = stringResource(R.string.recovery_phrase_verify),
            onClick = {
                recoveryPhraseScreenIo(scope) {
                    // Email and phrase are read when the button is clicked, not when the lambda
                    // was built, so the latest typed text is what gets verified.
                    viewModel.verifyPhrase(email.value, enteredPhrase.value)
                }
            },
            enabled = email.value.isNotBlank() && enteredPhrase.value.isNotBlank(),
            loading = working,
        )
        // The new-password step only appears once the phrase has been verified.
        if (phraseState.value is RecoveryPhraseState.PhraseVerified) {
            MelreDorNote(
                text = "Your vault key does not change — only the password that wraps it. " +
                    "Nothing is re-encrypted, and your other devices will ask for the new " +
                    "password next time they unlock.",
                title = "Nothing is re-encrypted",
                tone = MelreDorTone.Blue,
            )
            // The new password is masked and uses a password keyboard. The phrase field above is
            // shown in plain text.
            MelreDorField(
                label = stringResource(R.string.recovery_phrase_new_password),
                value = newPassword.value,
                onValueChange = { newPassword.value = it },
                singleLine = true,
                leadingIcon = MelreDorIcon.LOCK,
                helper = "At least 8 characters.",
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            // The 8 here must stay in step with the "At least 8 characters." helper above. Length
            // counts UTF-16 units, so an emoji can count as two.
            MelreDorButton(
                text = stringResource(R.string.recovery_phrase_set_password),
                onClick = {
                    recoveryPhraseScreenIo(scope) { viewModel.resetPassword(newPassword.value) }
                },
                enabled = newPassword.value.length >= 8,
                loading = working,
            )
        }
    }
}
