/*
 * Draws the three passphrase inputs of the change-passphrase form as a stateless column. The
 * caller owns every field value and receives each edit through the matching callback. All three
 * fields mask their text and are disabled while busy is true. Only the confirmation field works
 * out an error of its own.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The mismatch text comes in already resolved, so this function decides only when to show it, not
 * what it says.
 */
@Composable
internal fun ChangePassphraseSectionContent(
    mismatch: String,
    busy: Boolean,
    current: String,
    next: String,
    confirmation: String,
    onCurrent: (String) -> Unit,
    onNext: (String) -> Unit,
    onConfirm: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
        // The password keyboard type and PasswordVisualTransformation show bullets, while
        // onCurrent still receives the typed text unchanged.
        MelreDorField(
            value = current,
            onValueChange = onCurrent,
            label = stringResource(R.string.change_passphrase_current_label),
            enabled = !busy,
            singleLine = true,
            leadingIcon = MelreDorIcon.LOCK,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )
        // Only this field has helper text, and its value is what the confirmation is compared
        // against.
        MelreDorField(
            value = next,
            onValueChange = onNext,
            label = stringResource(R.string.change_passphrase_new_label),
            helper = stringResource(R.string.change_passphrase_new_helper),
            enabled = !busy,
            singleLine = true,
            leadingIcon = MelreDorIcon.KEY,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )
        MelreDorField(
            value = confirmation,
            onValueChange = onConfirm,
            label = stringResource(R.string.change_passphrase_confirm_label),
            enabled = !busy,
            singleLine = true,
            leadingIcon = MelreDorIcon.KEY,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            error = if (confirmation.isNotEmpty() && confirmation != next) {
                // An empty confirmation shows no error, so the field is not flagged before typing
                // starts; with next "abc", confirmation "ab" shows mismatch and "abc" clears it.
                mismatch
            } else {
                // Null means the field has no error to display.
                null
            },
        )
    }
}
