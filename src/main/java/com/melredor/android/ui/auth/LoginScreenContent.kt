package com.melredor.android.ui.auth

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.core.auth.AuthFlowValidators
import com.melredor.android.feature.auth.GoogleSignInAvailability
import com.melredor.android.feature.auth.LoginState
import com.melredor.android.feature.auth.LoginViewModel
import com.melredor.android.feature.passkeys.PasskeyAssertionVerifyRequest
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.security.PasskeyCredentialClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Body of the sign-in screen: email and password, or the code once the server asks for one, then
 * passkey and Google sign-in and the links to password reset and the nominee portal. Every outcome
 * reaches the screen through the view model's state in [loginState].
 */
@Composable
internal fun ColumnScope.LoginScreenContent(
    mfaRequired: Boolean,
    onForgotPassword: () -> Unit,
    onOpenNomineePortal: () -> Unit,
    loading: Boolean,
    mfaCode: MutableState<String>,
    scope: CoroutineScope,
    viewModel: LoginViewModel,
    email: MutableState<String>,
    password: MutableState<String>,
    context2: Context,
    noPasskeyMessage: String,
    loginState: MutableState<LoginState>,
) {
    (loginState.value as? LoginState.Error)?.let { failure ->
        MelreDorBanner(title = failure.message, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
    }

    // Once the server asks for a second factor, only the code form is shown; the view model keeps
    // the challenge, so a wrong code can be retried.
    if (mfaRequired) {
        MelreDorField(
            label = "Verification code",
            value = mfaCode.value,
            onValueChange = { mfaCode.value = it },
            enabled = !loading,
            leadingIcon = MelreDorIcon.SHIELD_CHECK,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        )
        MelreDorButton(
            label = "Verify",
            onClick = { scope.launch(Dispatchers.IO) { viewModel.verifyMfa(mfaCode.value.trim()) } },
            enabled = !loading && mfaCode.value.isNotBlank(),
            loading = loading,
        )
        return
    }

    MelreDorField(
        label = stringResource(R.string.profile_email),
        value = email.value,
        onValueChange = { email.value = it },
        enabled = !loading,
        leadingIcon = MelreDorIcon.MAIL,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
    )
    MelreDorField(
        label = stringResource(R.string.signup_password_label),
        value = password.value,
        onValueChange = { password.value = it },
        enabled = !loading,
        leadingIcon = MelreDorIcon.LOCK,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
    )
    // The address is normalized the same way as on sign-up and reset; the password is sent as typed.
    MelreDorButton(
        label = stringResource(R.string.login_title),
        onClick = {
            scope.launch(Dispatchers.IO) {
                viewModel.submit(AuthFlowValidators.normalizedEmail(email.value), password.value)
            }
        },
        enabled = !loading && email.value.isNotBlank() && password.value.isNotEmpty(),
        loading = loading,
    )
    MelreDorButton(
        label = "Sign in with a passkey",
        onClick = {
            scope.launch {
                // The challenge is fetched first; a failed or empty one is already reported by the
                // view model, so there is nothing more to do here.
                val options = withContext(Dispatchers.IO) {
                    viewModel.requestPasskeyOptions(AuthFlowValidators.normalizedEmail(email.value))
                } ?: return@launch
                when (val outcome = PasskeyCredentialClient.signInWithPasskey(context2, options)) {
                    is PasskeyCredentialClient.Outcome.Assertion -> withContext(Dispatchers.IO) {
                        viewModel.signInWithPasskey(
                            PasskeyAssertionVerifyRequest(
                                challengeId = options.challengeId,
                                credentialId = outcome.credentialId,
                                authenticatorData = outcome.authenticatorData,
                                clientDataJSON = outcome.clientDataJson,
                                signature = outcome.signature,
                                userHandle = outcome.userHandle,
                            ),
                        )
                    }
                    PasskeyCredentialClient.Outcome.NoCredential,
                    PasskeyCredentialClient.Outcome.Unsupported,
                    -> viewModel.reportPasskeyFailure(noPasskeyMessage)
                    is PasskeyCredentialClient.Outcome.Failed -> viewModel.reportPasskeyFailure(outcome.message)
                    // A dismissed sheet, or a registration answer to a sign-in request, leaves the
                    // view model's own passkey message.
                    PasskeyCredentialClient.Outcome.Cancelled,
                    is PasskeyCredentialClient.Outcome.Attestation,
                    -> viewModel.reportPasskeyFailure("")
                }
            }
        },
        variant = MelreDorButtonVariant.Secondary,
        enabled = !loading,
    )
    // Offered only when this build carries a Google server client id.
    if (GoogleSignInAvailability.isConfigured) {
        MelreDorButton(
            label = "Continue with Google",
            onClick = {
                scope.launch {
                    when (val outcome = GoogleCredentialClient.requestIdToken(context2)) {
                        is GoogleCredentialClient.Outcome.Token ->
                            withContext(Dispatchers.IO) { viewModel.signInWithGoogle(outcome.idToken) }
                        // Dismissing the picker is not an error, so the form stays as it was.
                        GoogleCredentialClient.Outcome.Cancelled -> Unit
                        is GoogleCredentialClient.Outcome.Failed -> viewModel.reportGoogleSignInFailure(outcome.message)
                    }
                }
            },
            variant = MelreDorButtonVariant.Secondary,
            enabled = !loading,
        )
    }
    OwnerAuthWelcomeRowsContent(
        onPasswordReset = onForgotPassword,
        onOpenNomineePortal = onOpenNomineePortal,
    )(this)
}
