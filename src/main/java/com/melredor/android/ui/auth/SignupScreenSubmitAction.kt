/*
 * Packs everything a signup submission needs into a no-argument callback, so a button can take it
 * directly as onClick. Invoking it forwards each captured value, unchanged, to signupSubmit. The
 * class adds no checks or state of its own.
 */
package com.melredor.android.ui.auth

import android.content.Context
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.consent.SignupConsentStore
import kotlinx.coroutines.CoroutineScope

/**
 * State holders are kept by reference, so each invoke sees their current values. The Boolean flag
 * and message strings are fixed at construction, so changing them needs a new instance.
 */
internal class SignupScreenSubmitAction(
    private val registrationEnabled: Boolean,
    private val registrationClosedMessage: String,
    private val context: Context,
    private val scope: CoroutineScope,
    private val displayNameState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val passwordConfirmationState: MutableState<String>,
    private val busyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val statusState: MutableState<String?>,
    private val consentStore: SignupConsentStore?,
    private val accountCreatedMessage: String,
    private val coordinator: OwnerAuthCoordinator,
    private val acceptsMarketingState: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Named arguments match all sixteen values by name, so reordering parameters cannot silently
     * swap the many MutableState<String> holders.
     */
    override fun invoke() {
        signupSubmit(
            registrationEnabled = registrationEnabled,
            registrationClosedMessage = registrationClosedMessage,
            context = context,
            scope = scope,
            displayNameState = displayNameState,
            emailState = emailState,
            phoneState = phoneState,
            passwordState = passwordState,
            passwordConfirmationState = passwordConfirmationState,
            busyState = busyState,
            errorState = errorState,
            statusState = statusState,
            consentStore = consentStore,
            accountCreatedMessage = accountCreatedMessage,
            coordinator = coordinator,
            acceptsMarketingState = acceptsMarketingState,
        )
    }
}
