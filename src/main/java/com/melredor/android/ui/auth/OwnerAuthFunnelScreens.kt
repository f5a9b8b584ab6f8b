/*
 * Builds the owner sign-in funnel screens: welcome, account creation, password reset request and
 * security setup introduction. Each form screen keeps its field, busy, status and error values in
 * remembered MutableState holders. It passes those same holders to the content block and to its
 * submit helper, so both work on one shared state. The submit helpers validate locally first, then
 * set busy and clear the messages. They run the coordinator call on Dispatchers.IO inside the
 * screen's coroutine scope and write busy, status or error back when it returns. Validation issues
 * become localized text through toUserMessage.
 */
package com.melredor.android.ui.auth

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.auth.AuthFlowLoginDraft
import com.melredor.android.core.auth.AuthFlowPasswordTier
import com.melredor.android.core.auth.AuthFlowSignupDecision
import com.melredor.android.core.auth.AuthFlowSignupDraft
import com.melredor.android.core.auth.AuthFlowValidationIssue
import com.melredor.android.core.auth.AuthFlowValidators
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.auth.ResendCooldown
import com.melredor.android.feature.consent.PendingLegalConsent
import com.melredor.android.feature.consent.SignupConsentStore
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Only navigation callbacks are passed in. The create-account entry is handed to the welcome
 * content as registrationEnabled, and because showCreateAccount defaults to false, callers must
 * opt in to show it.
 */
@Composable
fun OwnerAuthWelcomeScreen(
    onGetStarted: () -> Unit,
    onSignIn: () -> Unit,
    onForgotPassword: () -> Unit,
    onNomineePortal: () -> Unit,
    showCreateAccount: Boolean = false,
) {
    // The test tag gives UI tests a stable node to find this screen by.
    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.auth.welcome"),
        title = stringResource(R.string.owner_auth_welcome_title),
        eyebrow = "Evergrove",
    ) {
        MelreDorBlockColumn {
            // The call returns a function, and that function is invoked with the column's receiver
            // scope, so the content is emitted inside this column.
            OwnerAuthWelcomeColumnContent(
                registrationEnabled = showCreateAccount,
                onCreateAccount = onGetStarted,
                onSignIn = onSignIn,
            )(this)
        }
        MelreDorSectionTitle(stringResource(R.string.owner_auth_other_ways_in))
        MelreDorBlockColumn {
            // This uses the same call-then-apply pattern as the block above, for the reset and
            // nominee-portal rows.
            OwnerAuthWelcomeRowsContent(
                onPasswordReset = onForgotPassword,
                onOpenNomineePortal = onNomineePortal,
            )(this)
        }
    }
}

/**
 * Account creation form. When registration is disabled, submitting shows a
 * status message instead of calling the backend.
 */
@Composable
fun SignupScreen(
    coordinatorFactory: () -> OwnerAuthCoordinator,
    onBackToLogin: () -> Unit,
    registrationEnabled: Boolean = false,
    consentStore: SignupConsentStore? = null,
    onOpenTerms: () -> Unit = {},
) {
    // The factory runs once for this composition, so recomposing with a new lambda keeps the first
    // coordinator and its state.
    val coordinator = remember { coordinatorFactory() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val displayName = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordConfirmation = remember { mutableStateOf("") }
    val acceptsTerms = remember { mutableStateOf(false) }
    val acceptsMarketing = remember { mutableStateOf(false) }
    // The cooldown object and its remaining count, which starts at 0L, live here so they survive
    // recomposition. They are used only by the content block.
    val resendCooldown = remember { ResendCooldown() }
    val resendRemaining = remember { mutableStateOf(0L) }
    val resendNotice = remember { mutableStateOf<String?>(null) }
    val busy = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    // Both strings are resolved during composition because stringResource is composable, while
    // signupSubmit runs later from a click and only receives plain strings.
    val registrationClosedMessage = stringResource(R.string.owner_auth_registration_closed)
    val accountCreatedMessage = stringResource(R.string.signup_account_created)

    // The primary button is enabled only when the screen is not busy, registration is enabled and
    // the terms box is ticked. The terms value is not passed to the submit action, so this enabled
    // state is the only thing that enforces consent.
    MelreDorScreenScaffold(
        title = stringResource(R.string.signup_title),
        eyebrow = stringResource(R.string.signup_eyebrow),
        onBack = onBackToLogin,
        backLabel = stringResource(R.string.account_locked_back),
        bottomBar = {
            MelreDorActionBar(
                primaryLabel = stringResource(R.string.signup_submit),
                onPrimary = SignupScreenSubmitAction(
                    registrationEnabled = registrationEnabled,
                    registrationClosedMessage = registrationClosedMessage,
                    context = context,
                    scope = scope,
                    displayNameState = displayName,
                    emailState = email,
                    phoneState = phone,
                    passwordState = password,
                    passwordConfirmationState = passwordConfirmation,
                    busyState = busy,
                    errorState = error,
                    statusState = status,
                    consentStore = consentStore,
                    accountCreatedMessage = accountCreatedMessage,
                    coordinator = coordinator,
                    acceptsMarketingState = acceptsMarketing,
                ),
                primaryEnabled = !busy.value && registrationEnabled && acceptsTerms.value,
                primaryLoading = busy.value,
                secondaryLabel = stringResource(R.string.account_locked_back),
                onSecondary = onBackToLogin,
            )
        },
    ) {
        MelreDorBlockColumn {
            // The content block receives the same holders as the submit action, so whatever the
            // user types there is exactly what submit later reads.
            SignupContentBlock(
                onOpenTerms = onOpenTerms,
                registrationEnabled = registrationEnabled,
                registrationClosedMessage = registrationClosedMessage,
                displayName = displayName,
                email = email,
                phone = phone,
                password = password,
                passwordConfirmation = passwordConfirmation,
                acceptsTerms = acceptsTerms,
                busy = busy,
                acceptsMarketing = acceptsMarketing,
                error = error,
                status = status,
                onBackToLogin = onBackToLogin,
                resendRemaining = resendRemaining,
                resendCooldown = resendCooldown,
                scope = scope,
                coordinator = coordinator,
                resendNotice = resendNotice,
            )
        }
    }
}

/**
 * Validates the signup form and, when it is ready, registers the account off the main thread. The
 * state holders are read when this runs, so the latest field contents are sent.
 */
internal fun signupSubmit(
    registrationEnabled: Boolean,
    registrationClosedMessage: String,
    context: Context,
    scope: CoroutineScope,
    displayNameState: MutableState<String>,
    emailState: MutableState<String>,
    phoneState: MutableState<String>,
    passwordState: MutableState<String>,
    passwordConfirmationState: MutableState<String>,
    busyState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    statusState: MutableState<String?>,
    consentStore: SignupConsentStore?,
    accountCreatedMessage: String,
    coordinator: OwnerAuthCoordinator,
    acceptsMarketingState: MutableState<Boolean>,
) {
    // These are property delegates, so each assignment below writes straight to the MutableState.
    // That includes assignments made inside the coroutine, and the screen recomposes from them.
    var busy by busyState
    var error by errorState
    var status by statusState
    val displayName by displayNameState
    val email by emailState
    val phone by phoneState
    val password by passwordState
    val passwordConfirmation by passwordConfirmationState
    val acceptsMarketing by acceptsMarketingState
    // The draft holds the values as they are at click time. Neither acceptsTerms nor marketing
    // goes through validation.
    val submitDecision = AuthFlowValidators.signupSubmitDecision(
        AuthFlowSignupDraft(
            displayName = displayName,
            email = email,
            phoneNumber = phone,
            password = password,
            passwordConfirmation = passwordConfirmation,
        ),
        registrationEnabled = registrationEnabled,
    )
    // The decision picks one of three paths. Only Ready continues past this block, while the other
    // two return without touching the coordinator.
    when (submitDecision) {
        AuthFlowSignupDecision.RegistrationDisabled -> {
            busy = false
            error = null
            status = registrationClosedMessage
            // Returning here means no request is started.
            return
        }

        // A Ready decision falls through to the request code below.
        AuthFlowSignupDecision.Ready -> Unit
        is AuthFlowSignupDecision.ValidationFailed -> {
            // Only the first issue is shown, and busy is left as it was.
            error = submitDecision.issues.first().toUserMessage(context)
            status = null
            return
        }
    }
    // Busy is set before launching so the button disables at once, which blocks a second tap while
    // the request is still running.
    busy = true
    error = null
    status = null
    scope.launch {
        // The email is read and normalized when the coroutine starts, not taken from the draft.
        val normalizedEmail = AuthFlowValidators.normalizedEmail(email)
        // The network call runs on the IO dispatcher. The password and phone go in as state
        // holders, so signupSubmitResult reads their current values on that thread.
        val result = withContext(Dispatchers.IO) {
            // The confirmation field is only checked on the client.
            signupSubmitResult(
                coordinator = coordinator,
                normalizedEmail = normalizedEmail,
                password = passwordState,
                phone = phoneState,
            )
        }
        // This runs after withContext returns, back on the screen's scope, so busy is cleared
        // before either outcome is shown.
        busy = false
        when (result) {
            is ApiResult.Success -> {
                // Record the consent given on this screen for the new account.
                consentStore?.record(
                    PendingLegalConsent(
                        version = "2026-09-01",
                        acceptedAt = Instant.now().toString(),
                        marketing = acceptsMarketing,
                    )
                )
                // A message from the server wins, and the localized success text is used only when
                // it is null. Consent is recorded only on success, using the marketing choice as
                // it stands after the call.
                status = result.value.message ?: accountCreatedMessage
            }
            is ApiResult.Failure -> error = result.message
        }
    }
}

/**
 * A login draft is validated with a fixed non-empty password, and only the email-invalid issue is
 * checked. This means password rules cannot change the answer, and any other issue still counts as
 * a valid email.
 */
private fun isValidEmail(email: String): Boolean =
    AuthFlowValidators.validateLogin(AuthFlowLoginDraft(email = email, password = "placeholder"))
        .none { issue -> issue is AuthFlowValidationIssue.EmailInvalid }

@Composable
fun PasswordResetRequestScreen(
    ownerAuthCoordinatorProvider: () -> OwnerAuthCoordinator,
    onNavigateToLogin: () -> Unit,
    onNavigateToRecoveryPhrase: () -> Unit,
) {
    // The coordinator is created once for this composition, as on the signup screen.
    val coordinator = remember { ownerAuthCoordinatorProvider() }
    val scope = rememberCoroutineScope()
    // Resolved during composition because the submit helper runs outside a composable context.
    val invalidEmailMessage = stringResource(R.string.auth_validation_email_invalid)
    val resetSentMessage = stringResource(R.string.password_reset_sent)
    // All four holders start empty or false, and the same instances are shared with the content
    // block and submitPasswordResetRequest.
    val email = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val status = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }

    MelreDorScreenScaffold(
        title = stringResource(R.string.owner_auth_reset_password_title),
        eyebrow = stringResource(R.string.password_reset_eyebrow),
        onBack = onNavigateToLogin,
        backLabel = stringResource(R.string.account_locked_back),
    ) {
        MelreDorBlockColumn {
            // The content block gets the message strings already resolved, because the submit
            // helper cannot call stringResource.
            PasswordResetRequestColumnContent(
                onRecoveryPhrase = onNavigateToRecoveryPhrase,
                onBackToLogin = onNavigateToLogin,
                emailState = email,
                errorState = error,
                busyState = busy,
                invalidEmailMessage = invalidEmailMessage,
                scope = scope,
                statusState = status,
                resetSentMessage = resetSentMessage,
                coordinator = coordinator,
            )
        }
    }
}

/**
 * Sends the reset request for the typed address off the main thread. An invalid address is
 * rejected locally, without a request. The state holders are read when this runs.
 */
internal fun submitPasswordResetRequest(
    invalidEmailMessage: String,
    scope: CoroutineScope,
    email: MutableState<String>,
    error: MutableState<String?>,
    status: MutableState<String?>,
    busy: MutableState<Boolean>,
    resetSentMessage: String,
    coordinator: OwnerAuthCoordinator,
) {
    // The raw typed value is checked, so spacing or case left to normalization does not count
    // against it. A failure shows the invalid-email text and clears any earlier status.
    if (!isValidEmail(email.value)) {
        error.value = invalidEmailMessage
        status.value = null
        return
    }
    // Busy is raised and old messages are cleared before the coroutine starts, so the UI changes
    // in the same frame as the tap.
    busy.value = true
    error.value = null
    status.value = null
    scope.launch {
        // The email is read again inside the coroutine and normalized there, so the request uses
        // the holder's value at launch.
        val normalizedEmail = AuthFlowValidators.normalizedEmail(email.value)
        val result = withContext(Dispatchers.IO) {
            // The builder returns a function that is applied with the IO coroutine scope as its
            // receiver, and its result becomes the ApiResult handled below.
            PasswordResetRequestSubmitResult(coordinator, normalizedEmail)(this)
        }
        // Busy is cleared on the screen's scope before the outcome is written.
        busy.value = false
        when (result) {
            is ApiResult.Success -> status.value = result.value.message ?: resetSentMessage
            is ApiResult.Failure -> error.value = result.message
        }
    }
}

/**
 * The screen is navigation only: three callbacks open the individual setup screens, and Continue
 * in the bottom bar moves on.
 */
@Composable
fun SecuritySetupIntroScreen(
    onOpenRecoveryPhrase: () -> Unit,
    onOpenTotp: () -> Unit,
    onOpenDeviceSecurity: () -> Unit,
    onContinue: () -> Unit,
) {
    MelreDorScreenScaffold(
        title = stringResource(R.string.security_setup_title),
        eyebrow = stringResource(R.string.security_setup_eyebrow),
        bottomBar = {
            MelreDorActionBar(
                primaryLabel = stringResource(R.string.security_setup_continue),
                onPrimary = onContinue,
            )
        },
    ) {
        MelreDorBlockColumn {
            SecuritySetupIntroColumnContent(
                onRecoveryPhrase = onOpenRecoveryPhrase,
                onTotp = onOpenTotp,
                onDeviceTrust = onOpenDeviceSecurity,
            )
        }
    }
}

/**
 * Maps a validation issue to its localized message.
 */
private fun AuthFlowValidationIssue.toUserMessage(context: Context): String = when (this) {
    // Each branch looks up one string resource in the given context. The issue types that carry
    // data pass it as a format argument.
    AuthFlowValidationIssue.DisplayNameRequired ->
        context.getString(R.string.auth_validation_name_required)

    AuthFlowValidationIssue.EmailInvalid ->
        context.getString(R.string.auth_validation_email_invalid)

    AuthFlowValidationIssue.PhoneNumberInvalid ->
        context.getString(R.string.auth_validation_phone_invalid)

    is AuthFlowValidationIssue.PasswordTooWeak ->
        // The message depends on the password tier carried by the issue.
        context.getString(
            when (this.tier) {
                // The message follows the tier carried by the issue, so VeryWeak and Weak each get
                // their own text.
                AuthFlowPasswordTier.VeryWeak -> R.string.auth_validation_password_very_weak
                AuthFlowPasswordTier.Weak -> R.string.auth_validation_password_weak
                // Acceptable and Strong share the "stronger" message, so either tier inside a
                // PasswordTooWeak issue reads the same to the user.
                AuthFlowPasswordTier.Acceptable, AuthFlowPasswordTier.Strong ->
                    R.string.auth_validation_password_stronger
            },
        )

    AuthFlowValidationIssue.PasswordsDoNotMatch ->
        context.getString(R.string.auth_validation_passwords_mismatch)

    // This case is reached only from flows that need a verification token, since the signup and
    // reset paths above never raise it themselves.
    AuthFlowValidationIssue.VerificationTokenRequired ->
        context.getString(R.string.auth_validation_token_required)

    is AuthFlowValidationIssue.OtpMustBeDigits ->
        context.getString(R.string.auth_validation_digits_only)

    is AuthFlowValidationIssue.OtpWrongLength ->
        context.getString(R.string.auth_validation_otp_length, expectedDigits)

    // A missing challenge identifier is shown as the restart message rather than a field error.
    AuthFlowValidationIssue.ChallengeIdentifierRequired ->
        context.getString(R.string.auth_validation_restart)

    // This consent issue has its own text, separate from the button gating on the signup screen.
    AuthFlowValidationIssue.ConsentRequired ->
        context.getString(R.string.auth_validation_consent_required)

    is AuthFlowValidationIssue.RecoveryPhraseWordCount ->
        context.getString(R.string.auth_validation_recovery_word_count, expected)

    AuthFlowValidationIssue.RecoveryPhraseContainsInvalidWord ->
        context.getString(R.string.auth_validation_recovery_invalid_word)

    // Duplicate recovery words get their own message, separate from an invalid-word or word-count
    // issue.
    AuthFlowValidationIssue.RecoveryPhraseContainsDuplicates ->
        context.getString(R.string.auth_validation_recovery_duplicates)

    AuthFlowValidationIssue.RecoveryPhraseDoesNotMatch ->
        context.getString(R.string.auth_validation_recovery_mismatch)

    is AuthFlowValidationIssue.OnboardingIncomplete ->
        context.getString(R.string.auth_validation_onboarding_incomplete)

    // The logout confirmation issue maps to its own prompt text, the last case in this exhaustive
    // mapping.
    AuthFlowValidationIssue.LogoutConfirmationRequired ->
        context.getString(R.string.auth_validation_logout_confirm)
}
