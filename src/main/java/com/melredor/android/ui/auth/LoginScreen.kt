/*
 * Renders the owner login screen and turns login outcomes into navigation callbacks. A
 * LoginViewModel, created once, reports each LoginState through onStateChange into a shared state
 * holder. The screen derives the MFA and loading flags from that holder, picks the title, and
 * passes the field holders, scope and view model to LoginScreenContent. An effect keyed on the
 * state calls onAuthenticated or onAccountLocked when those states arrive.
 */
package com.melredor.android.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.auth.DeviceAuthIdentity
import com.melredor.android.feature.auth.LoginState
import com.melredor.android.feature.auth.LoginViewModel
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold

@Composable
fun LoginScreen(
    coordinatorFactory: () -> OwnerAuthCoordinator,
    onAuthenticated: () -> Unit,
    onForgotPassword: () -> Unit = {},
    onOpenNomineePortal: () -> Unit = {},
    onAccountLocked: (String) -> Unit = {},
) {
    // The view model writes into this holder through onStateChange, and LoginScreenContent
    // receives the same holder.
    val loginState = remember { mutableStateOf<com.melredor.android.feature.auth.LoginState>(LoginState.Idle) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The device identity read is best-effort; any failure yields null so
    // login proceeds without it.
    val appContext = context.applicationContext
    // remember has no keys, so coordinatorFactory runs only once and the view model keeps the
    // appContext and callbacks captured at first composition, even if the caller later passes new
    // ones.
    val viewModel = remember {
        LoginViewModel(
            coordinator = coordinatorFactory(),
            deviceIdentity = {
                try {
                    val identity = com.melredor.android.core.device.AndroidDeviceIdentityFactory
                        .create(appContext)
                        .currentIdentity()
                    DeviceAuthIdentity(
                        fingerprint = identity.publicKey.sha256Fingerprint,
                        publicKeyB64 = identity.publicKey.x509SubjectPublicKeyInfoB64,
                    )
                } catch (_: Throwable) {
                    null
                }
            },
            onStateChange = { loginState.value = it },
        )
    }

    // These holders survive recomposition but not a configuration change, since plain remember is
    // used rather than rememberSaveable.
    val email = remember { mutableStateOf("") }
    // stringResource is composable, so the text is resolved here and handed down as plain text for
    // code that runs outside composition.
    val noPasskeyMessage = stringResource(R.string.login_passkey_none_on_device)
    val password = remember { mutableStateOf("") }
    val mfaCode = remember { mutableStateOf("") }
    val state = loginState.value

    // Keyed on state, this effect reruns only when the value changes by equality. For example,
    // Loading to Authenticated fires onAuthenticated once, and later recompositions with the same
    // Authenticated value do not fire it again.
    LaunchedEffect(state) {
        when (val settled = loginState.value) {
            is LoginState.Authenticated -> onAuthenticated()
            is LoginState.Locked -> onAccountLocked(settled.message)
            else -> Unit
        }
    }

    // Both flags come from the single state read above, so they stay consistent within one
    // composition.
    val mfaRequired = state is LoginState.MfaRequired
    val loading = state is LoginState.Loading
    MelreDorScreenScaffold(title = stringResource(if (mfaRequired) R.string.login_title_mfa else R.string.login_title), eyebrow = "MelreDor") {
        MelreDorBlockColumn {
            LoginScreenContent(
                mfaRequired = mfaRequired,
                onForgotPassword = onForgotPassword,
                onOpenNomineePortal = onOpenNomineePortal,
                loading = loading,
                mfaCode = mfaCode,
                scope = scope,
                viewModel = viewModel,
                email = email,
                password = password,
                context2 = context,
                noPasskeyMessage = noPasskeyMessage,
                loginState = loginState,
            )
        }
    }
}
