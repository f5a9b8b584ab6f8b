/*
 * Draws the nominee portal sign-in column and switches its whole layout on otpStage: access
 * details and a delivery channel first, then the one-time code. All state arrives as MutableState
 * values owned by the caller. This file reads that state and passes it to action objects or to
 * view-model calls launched in the given scope. An Error in state shows as a red banner in either
 * stage. While busy is true, the request and verify buttons are disabled, and the primary button
 * shows its loading state.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import kotlinx.coroutines.Dispatchers
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.PortalLoginState
import com.melredor.android.feature.portal.PortalLoginViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSegmentedControl
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Column content of NomineePortalLoginScreen: access-details entry before the OTP is requested,
// code entry afterwards.
@Composable
internal fun ColumnScope.NomineePortalLoginScreenColumnContent(
    busy: Boolean,
    onBackToOwnerSignIn: () -> Unit,
    otpStage: MutableState<Boolean>,
    nomineeId: MutableState<String>,
    userId: MutableState<String>,
    channels: MutableState<List<Pair<String, String>>>,
    channel: MutableState<String>,
    otp: MutableState<String>,
    state: MutableState<PortalLoginState>,
    scope: CoroutineScope,
    viewModel: PortalLoginViewModel,
) {
    // Reading otpStage.value here means this composable recomposes with the other subtitle
    // whenever the stage flips.
    val description =
        stringResource(
            if (otpStage.value) {
                R.string.portal_login_otp_subtitle
            } else {
                R.string.portal_login_subtitle
            },
        )
    MelreDorNote(
        title = stringResource(R.string.portal_login_intro),
        body = description,
        tone = MelreDorTone.Blue,
    )
    if (!otpStage.value) {
        MelreDorBlockCard {
            NomineeUserFields(nomineeId, userId)
        }
        if (channels.value.size > 1) {
            // The picker appears only with two or more channels. Its labels are each pair's second
            // value, and the selected index comes from matching each pair's first value against
            // channel.value. If nothing matches, indexOfFirst gives -1, which is coerced to 0. For
            // example, with [("sms","SMS"),("email","Email")] and channel "", "SMS" is shown as
            // selected while channel.value stays "". remember has no keys, so the first action
            // built is kept across recompositions.
            MelreDorSegmentedControl(
                options = channels.value.map { it.second },
                selectedIndex = channels.value.indexOfFirst { it.first == channel.value }.coerceAtLeast(0),
                onSelect = remember { ChannelSelectedAction(channels, channel) },
            )
        } else if (channels.value.size == 1) {
            // Exactly one channel shows its label as a note instead of a picker, and an empty list
            // shows neither.
            MelreDorNote(
                body = stringResource(R.string.portal_login_single_channel, channels.value.single().second),
                tone = MelreDorTone.Gray,
            )
        }
    } else {
        // When nomineeId is empty or whitespace only, the fallback recipient string fills the
        // sent-code message.
        MelreDorBanner(
            title =
                stringResource(
                    R.string.portal_login_code_sent,
                    nomineeId.value.ifBlank {
                        stringResource(
                            R.string.portal_login_recipient_fallback,
                        )
                    },
                ),
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.MAIL,
        )
        MelreDorBlockCard {
            // The change action is remembered without keys, so it keeps the otp state object
            // passed at first composition.
            NomineePortalLoginScreenOtpCodeField(
                value = otp.value,
                onValueChange = remember { OtpChangedAction(otp) },
            )
        }
    }
    (state.value as? PortalLoginState.Error)?.let { error ->
        MelreDorBanner(
            title = error.message,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }
    // A new RequestOtpAction is built on each recomposition, using the current scope, view model
    // and field states.
    if (!otpStage.value) {
        MelreDorButton(
            label = stringResource(R.string.portal_login_request_otp),
            onClick = RequestOtpAction(scope, viewModel, nomineeId, userId, channel),
            modifier = Modifier.testTag("portal.login.requestOtp"),
            enabled = !busy,
            loading = busy,
        )
    } else {
        // otp.value is read inside the coroutine, so the code sent to verifyOtp is whatever is
        // typed when the button is clicked.
        MelreDorButton(
            label = stringResource(R.string.portal_login_verify_otp),
            onClick = {
                scope.launch(Dispatchers.IO) { viewModel.verifyOtp(otp.value) }
            },
            modifier = Modifier.testTag("portal.login.verifyOtp"),
            enabled = !busy,
            loading = busy,
        )
        // This button uses the same action and inputs as the first request. It is disabled while
        // busy but shows no loading state.
        MelreDorButton(
            label = stringResource(R.string.portal_login_request_new_otp),
            onClick = RequestOtpAction(scope, viewModel, nomineeId, userId, channel),
            variant = MelreDorButtonVariant.Secondary,
            enabled = !busy,
        )
        // Remembered without keys, like the other actions, so it stays bound to the first otp and
        // otpStage states.
        val onUseDifferentDetailsAction = remember { ClearOtpAction(otp, otpStage) }
        MelreDorButton(
            label = stringResource(R.string.portal_login_use_different_access_details),
            onClick = onUseDifferentDetailsAction,
            variant = MelreDorButtonVariant.Ghost,
        )
    }
    // Shown in both stages and never disabled by busy.
    MelreDorButton(
        label = stringResource(R.string.portal_login_back_to_owner_sign_in),
        onClick = onBackToOwnerSignIn,
        variant = MelreDorButtonVariant.Ghost,
    )
}

// The one-time code field of the OTP stage.
@Composable
internal fun NomineePortalLoginScreenOtpCodeField(
    value: String,
    onValueChange: (String) -> Unit,
) {
    // MelreDorField sits in a full-width column padded by the md spacing step. The number-password
    // keyboard type asks for a numeric keypad.
    Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
        MelreDorField(
            label = stringResource(R.string.portal_login_otp_title),
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            leadingIcon = MelreDorIcon.LOCK,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        )
    }
}
