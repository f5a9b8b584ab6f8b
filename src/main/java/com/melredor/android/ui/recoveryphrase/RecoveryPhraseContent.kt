/*
 * Renders two recovery-phrase screens as padded Compose columns: one for creating and enrolling a
 * phrase, one for verifying a phrase and then setting a new password. Both read view-model state
 * from a MutableState owned by the caller. The second also writes field input back into
 * caller-owned MutableState holders, so each keystroke triggers recomposition and re-checks the
 * button rules. Actions call view-model methods, and every button except generate does so through
 * launchRecoveryIo on the caller's scope. The resulting state change decides which extra sections
 * appear, and every button shows loading from the shared working flag.
 */
package com.melredor.android.ui.recoveryphrase

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseState
import com.melredor.android.feature.recoveryphrase.RecoveryPhraseViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Setup screen: the generate button is always present, while the safekeeping notes, the phrase
 * itself and the enroll button appear only while state holds PhraseGenerated.
 */
@Composable
internal fun RecoveryPhraseContent(
    working: Boolean,
    viewModel: RecoveryPhraseViewModel,
    state: MutableState<RecoveryPhraseState>,
    scope: CoroutineScope,
) {
    Column(
        modifier = Modifier.padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
        MelreDorNote(stringResource(R.string.recovery_phrase_setup_intro))
        // Shares the working flag with the enroll button, so both show the loading state at the
        // same time.
        MelreDorButton(
            label = stringResource(R.string.recovery_phrase_generate),
            onClick = GeneratePhraseAction(viewModel),
            loading = working,
        )
        // as? yields null for every other RecoveryPhraseState subtype, so the block below is
        // skipped instead of failing with a cast error.
        val generated = state.value as? RecoveryPhraseState.PhraseGenerated
        if (generated != null) {
            MelreDorNote(
                tone = MelreDorTone.Blue,
                title = "What this piece of paper is",
                body = "The only way back if you lose everything. " +
                    "Phone gone, password forgotten, biometrics changed. " +
                    "This kit is the route back in, and we do not keep a copy.",
            )
            MelreDorNote(
                tone = MelreDorTone.Orange,
                title = "Treat it like a passport, not a password",
                body = "Print it. Put it where you keep important paper. " +
                    "Do not photograph it and do not email it to yourself.",
            )
            MelreDorNote(
                tone = MelreDorTone.Red,
                title = "Shown once · never stored by MelreDor",
                body = "Without this kit, lost credentials mean lost records.",
            )
            // The generated phrase is displayed exactly as the state holds it; this composable
            // only reads it and never edits it.
            MelreDorNote(
                tone = MelreDorTone.Gold,
                title = stringResource(R.string.recovery_phrase_generated_label),
                body = generated.phrase,
            )
            MelreDorNote(
                tone = MelreDorTone.Blue,
                title = "Where to keep it",
                body = "A bank locker or a fireproof home safe. " +
                    "Never a photo on your phone, and never in cloud notes.",
            )
            // Enroll goes through launchRecoveryIo, while generate calls generatePhrase directly on
            // click.
            MelreDorButton(
                label = stringResource(R.string.recovery_phrase_enroll),
                onClick = { launchRecoveryIo(scope) { viewModel.enroll() } },
                loading = working,
            )
        }
    }
}

/**
 * Recovery screen: the user enters an account email and a phrase and verifies them, and once
 * phraseState becomes PhraseVerified a new-password step appears below.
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
        // Text goes straight into the caller's state, and the verify button's enabled check reads
        // it again on the next recomposition.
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
        // Enabled only when both fields contain non-whitespace text; for example, an email of
        // three spaces counts as blank and keeps the button disabled.
        MelreDorButton(
            label = stringResource(R.string.recovery_phrase_verify),
            onClick = {
                launchRecoveryIo(scope) {
                    // The values are read when the launched block runs, not when the lambda is
                    // created, so the current field contents are sent.
                    viewModel.verifyPhrase(email.value, enteredPhrase.value)
                }
            },
            enabled = email.value.isNotBlank() && enteredPhrase.value.isNotBlank(),
            loading = working,
        )
        // The new-password step only appears once the phrase has been verified.
        if (phraseState.value is RecoveryPhraseState.PhraseVerified) {
            MelreDorNote(
                body = "Your vault key does not change — only the password that wraps it. " +
                    "Nothing is re-encrypted, and your other devices will ask for the new " +
                    "password next time they unlock.",
                title = "Nothing is re-encrypted",
                tone = MelreDorTone.Blue,
            )
            // PasswordVisualTransformation masks only what is displayed; newPassword.value still
            // holds the plain text that is passed to resetPassword.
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
            // Enabled at length 8 or more, matching the helper text: "abcdefg" (7) keeps it
            // disabled and "abcdefgh" (8) enables it; length counts UTF-16 chars, and spaces are
            // not trimmed.
            MelreDorButton(
                label = stringResource(R.string.recovery_phrase_set_password),
                onClick = {
                    launchRecoveryIo(scope) { viewModel.resetPassword(newPassword.value) }
                },
                enabled = newPassword.value.length >= 8,
                loading = working,
            )
        }
    }
}
