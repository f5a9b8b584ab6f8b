/*
 * Renders the signup screen's body inside a column: an intro note, the field card, two consent
 * toggles, a terms link, and banners for closed registration, errors and confirmation. All form
 * values live in MutableState holders owned by the caller. This block reads them to decide what to
 * show, and writes toggle changes and resend results back into them. The resend controls appear
 * only once a status message is set, pairing the resendRemaining countdown with the ResendCooldown
 * object.
 */
package com.melredor.android.ui.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.auth.ResendCooldown
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Signup form body: the input fields, the consent toggles, status banners and the
 * verification-resend controls with their cooldown.
 */
@Composable
internal fun ColumnScope.SignupContentBlock(
    onOpenTerms: () -> Unit,
    registrationEnabled: Boolean,
    registrationClosedMessage: String,
    displayName: MutableState<String>,
    email: MutableState<String>,
    phone: MutableState<String>,
    password: MutableState<String>,
    passwordConfirmation: MutableState<String>,
    acceptsTerms: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    acceptsMarketing: MutableState<Boolean>,
    error: MutableState<String?>,
    status: MutableState<String?>,
    onBackToLogin: () -> Unit,
    resendRemaining: MutableState<Long>,
    resendCooldown: ResendCooldown,
    scope: CoroutineScope,
    coordinator: OwnerAuthCoordinator,
    resendNotice: MutableState<String?>,
) {
    MelreDorNote(stringResource(R.string.signup_intro), tone = MelreDorTone.Blue)

    // The field composable receives the caller's state holders themselves, so typing updates the
    // same values this block reads.
    MelreDorBlockCard {
        SignupFieldsContent(
            displayName = displayName,
            email = email,
            phone = phone,
            password = password,
            passwordConfirmation = passwordConfirmation,
        )
    }

    // Accept-Terms (required) and marketing (optional) toggles as one grouped list.
    MelreDorToggleCard(
        entries = listOf(
            MelreDorToggleEntry(
                title = stringResource(R.string.signup_accept_terms_title),
                subtitle = stringResource(R.string.signup_accept_terms_body),
                checked = acceptsTerms.value,
                enabled = !busy.value,
                onCheckedChange = remember { { checked: Boolean -> acceptsTerms.value = checked } },
            ),
            MelreDorToggleEntry(
                title = stringResource(R.string.signup_marketing_title),
                subtitle = stringResource(R.string.signup_marketing_body),
                checked = acceptsMarketing.value,
                enabled = !busy.value,
                onCheckedChange = remember { { checked: Boolean -> acceptsMarketing.value = checked } },
            ),
        ),
    )
    MelreDorButton(
        label = stringResource(R.string.signup_read_terms),
        onClick = onOpenTerms,
        variant = MelreDorButtonVariant.Ghost,
    )
    // This hint shows only while the required terms toggle is off, and disappears as soon as it is
    // checked.
    if (!acceptsTerms.value) {
        MelreDorNote(stringResource(R.string.signup_terms_required), tone = MelreDorTone.Gray)
    }

    // The closed-registration banner depends only on the registrationEnabled parameter, not on any
    // form state.
    if (!registrationEnabled) {
        MelreDorBanner(
            title = registrationClosedMessage,
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
    }
    // Error and status are separate holders, so the red error banner and the green confirmation
    // can appear together.
    error.value?.let { MelreDorBanner(title = it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }

    // ---- Confirmation state, shown once a status message is set ----
    status.value?.let { confirmationMessage ->
        MelreDorBanner(
            title = confirmationMessage,
            tone = MelreDorTone.Green,
            icon = MelreDorIcon.CHECK,
            actionLabel = stringResource(R.string.signup_continue_to_sign_in),
            onAction = onBackToLogin,
        )

        // Keeps the resend countdown in sync with the cooldown.
        LaunchedEffect(resendRemaining.value, status.value) {
            // Both keys restart the effect: each change of resendRemaining, for example from 30 to
            // 29, cancels the running loop and starts a fresh one, and so does a new status
            // message.
            ResendCooldownLoop(cooldown = resendCooldown, resendRemaining = resendRemaining).invoke(this)
        }
        // With 42 seconds left, the label is the wait string formatted with 42; at 0 it switches
        // to the plain resend action.
        val cooldownLabel = if (resendRemaining.value > 0) {
            stringResource(R.string.resend_verification_wait, resendRemaining.value)
        } else {
            stringResource(R.string.resend_verification_action)
        }
        // The button needs both not busy and a remaining count of exactly 0, so the countdown
        // itself blocks taps.
        MelreDorButton(
            label = cooldownLabel,
            variant = MelreDorButtonVariant.Secondary,
            enabled = !busy.value && resendRemaining.value == 0L,
            onClick = {
                if (resendCooldown.canSend()) {
                    // The send is recorded before remainingSeconds is read, so the shown countdown
                    // reflects this send. Writing it to resendRemaining also restarts the effect
                    // above.
                    resendCooldown.recordSent()
                    resendRemaining.value = resendCooldown.remainingSeconds()
                    // The request runs on the IO dispatcher, and its result is written back after
                    // withContext returns, on the scope's own context.
                    scope.launch {
                        val result = withContext(Dispatchers.IO) {
                            // The email holder is passed, so the request reads whatever value it
                            // holds when it runs.
                            ResendVerificationRequest(coordinator, email).invoke(this)
                        }
                        // Success shows the server's message and failure shows its error text;
                        // either replaces any earlier notice.
                        resendNotice.value = when (result) {
                            is ApiResult.Success -> result.value.message
                            is ApiResult.Failure -> result.message
                        }
                    }
                }
            },
        )
        // The notice renders only inside the confirmation branch, so it is hidden whenever status
        // is null.
        resendNotice.value?.let { MelreDorNote(it, tone = MelreDorTone.Gray) }
    }
}
