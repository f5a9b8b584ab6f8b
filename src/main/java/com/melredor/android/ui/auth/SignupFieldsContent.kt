/*
 * Lays out the signup form's five required text fields in a padded, start-aligned column. Each
 * field shows a caller-owned MutableState and writes edits back through a small callback class.
 * Reading each value during composition ties recomposition to those states, so typing updates the
 * field. Password and confirmation are masked and use the password keyboard, while email and phone
 * get matching keyboards; no validation happens here.
 */
package com.melredor.android.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun SignupFieldsContent(
    displayName: MutableState<String>,
    email: MutableState<String>,
    phone: MutableState<String>,
    password: MutableState<String>,
    passwordConfirmation: MutableState<String>,
) {
    Column(Modifier.padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m), horizontalAlignment = Alignment.Start) {
        // Each remember here has no keys, so a callback keeps the state object passed on first
        // composition; callers must pass the same MutableState instances on later recompositions,
        // or edits go to the old ones.
        MelreDorField(stringResource(R.string.profile_name), displayName.value, remember { SignupDisplayNameChange(displayName) }, required = true, leadingIcon = MelreDorIcon.USER)
        MelreDorField(stringResource(R.string.profile_email), email.value, remember { SignupEmailChange(email) }, required = true, leadingIcon = MelreDorIcon.MAIL, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email))
        MelreDorField(stringResource(R.string.profile_phone), phone.value, remember { SignupPhoneChange(phone) }, required = true, leadingIcon = MelreDorIcon.PHONE, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone))
        // Only the password field carries helper text.
        MelreDorField(stringResource(R.string.signup_password_label), password.value, remember { SignupPasswordChange(password) }, helper = stringResource(R.string.signup_password_helper), required = true, leadingIcon = MelreDorIcon.LOCK, visualTransformation = PasswordVisualTransformation(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
        // Masked like the password; this function does not check whether the two values match.
        MelreDorField(stringResource(R.string.signup_confirm_password_label), passwordConfirmation.value, remember { SignupPasswordConfirmationChange(passwordConfirmation) }, required = true, leadingIcon = MelreDorIcon.LOCK, visualTransformation = PasswordVisualTransformation(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
    }
}
