/*
 * Runs a two-stage nominee portal sign-in: the user first requests a one-time code over a chosen
 * channel, then submits it for verification. A remembered PortalLoginViewModel wraps the
 * repository's requestOtp and verifyOtp calls and pushes each state into loginState. An effect
 * keyed on that state copies nominee id, user id, channel and OTP stage back into local fields,
 * and calls onAuthenticated on success. A second effect loads live verification methods on the IO
 * dispatcher and replaces the fallback email/SMS list only when the filtered result is non-empty.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.PortalLoginState
import com.melredor.android.feature.portal.PortalLoginViewModel
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun NomineePortalLoginScreen(
    repository: PortalRepository,
    onAuthenticated: () -> Unit,
    onBack: () -> Unit = {},
) {
    // The view model pushes every state change into loginState so the screen recomposes.
    val loginState = remember { mutableStateOf<PortalLoginState>(PortalLoginState.Idle) }
    // Remembered without keys, so it is built once per composition; a different repository passed
    // on recomposition is not picked up.
    val viewModel = remember { 
        PortalLoginViewModel(
            requestOtpCall = repository::requestOtp,
            verifyOtpCall = repository::verifyOtp,
            onStateChange = { loginState.value = it }
        )
    }
    // Passed down to the column content; coroutines launched in it are cancelled when this screen
    // leaves composition.
    val scope = rememberCoroutineScope()

    val nomineeId = remember { mutableStateOf("") }
    val userId = remember { mutableStateOf("") }
    val otp = remember { mutableStateOf("") }
    val channel = remember { mutableStateOf(CHANNEL_EMAIL) }
    val otpRequested = remember { mutableStateOf(false) }
    // The remembered fallback list below captures these labels only on first composition.
    val emailChannelLabel = stringResource(R.string.portal_login_channel_email)
    val smsChannelLabel = stringResource(R.string.portal_login_channel_sms)
    // Fallback channels shown until the live verification methods are loaded.
    val channels = remember {
        mutableStateOf(
            listOf(CHANNEL_EMAIL to emailChannelLabel, CHANNEL_SMS to smsChannelLabel),
        )
    }

    // Fetch live verification methods in background; only update if payload is non-empty.
    LaunchedEffect(Unit) {
        val result = withContext(Dispatchers.IO) {
            loadVerificationMethods(repository)
        }
        if (result is ApiResult.Success) {
            // Disabled entries and blank channels are dropped, and a blank or null label falls
            // back to the channel code, e.g. enabled "SMS" with label "" becomes ("SMS", "SMS").
            val live = result.value
                .filter { it.enabled && it.channel.isNotBlank() }
                .map { it.channel to (it.label?.takeIf(String::isNotBlank) ?: it.channel) }
            if (live.isNotEmpty()) {
                writeChannels(channels, live)
                // Keeps the selection valid: if "EMAIL" is selected but only "SMS" is live, the
                // selection moves to "SMS".
                if (readChannel(channel) !in live.map { it.first }) writeChannel(channel, live.first().first)
            }
        }
    }

    // Use observed state for navigation side effects.
    LaunchedEffect(loginState.value) {
        when (val currentState = loginState.value) {
            is PortalLoginState.Authenticated -> onAuthenticated()
            is PortalLoginState.OtpRequested -> {
                writeNomineeId(nomineeId, currentState.nomineeId)
                writeUserId(userId, currentState.userId)
                // A null channel falls back to the same "EMAIL" value as CHANNEL_EMAIL.
                writeChannel(channel, currentState.channel ?: "EMAIL")
                writeOtpStage(otpRequested, true)
            }
            is PortalLoginState.Error -> {
                writeNomineeId(nomineeId, currentState.nomineeId)
                writeUserId(userId, currentState.userId)
                writeChannel(channel, currentState.channel ?: "EMAIL")
                // Error carries its own stage flag, so a failed verification keeps the OTP form
                // instead of returning to the request form.
                writeOtpStage(otpRequested, currentState.otpRequested)
            }
            // Idle always resets to the request stage.
            PortalLoginState.Idle -> writeOtpStage(otpRequested, false)
            PortalLoginState.Loading -> { /* Loading is reflected by the isLoading flag */ }
        }
    }

    // Loading has no payload, so equality with the Loading object is enough to detect it.
    val isLoading = loginState.value == PortalLoginState.Loading

    MelreDorScreenScaffold(
        title = stringResource(if (otpRequested.value) R.string.portal_login_otp_title else R.string.portal_login_title),
        modifier = Modifier.testTag("screen.nominee.portal.auth"),
        state = MelreDorScreenState.Content,
    ) {
        MelreDorBlockColumn {
            // The content receives the mutable holders themselves, so its edits write straight
            // into this screen's state.
            NomineePortalLoginScreenColumnContent(isLoading, onBack, otpRequested, nomineeId, userId, channels, channel, otp, loginState, scope, viewModel)
        }
    }

}

private const val CHANNEL_EMAIL = "EMAIL"

private const val CHANNEL_SMS = "SMS"

/**
 * These helpers only get or set the holder's value, with no validation or side effects.
 */
internal fun readNomineeId(state: MutableState<String>): String = state.value
internal fun writeNomineeId(state: MutableState<String>, value: String) { state.value = value }
internal fun readUserId(state: MutableState<String>): String = state.value
internal fun writeUserId(state: MutableState<String>, value: String) { state.value = value }
internal fun readChannel(state: MutableState<String>): String = state.value
internal fun writeChannel(state: MutableState<String>, value: String) { state.value = value }
internal fun readChannels(state: MutableState<List<Pair<String, String>>>): List<Pair<String, String>> = state.value
internal fun writeChannels(state: MutableState<List<Pair<String, String>>>, value: List<Pair<String, String>>) { state.value = value }
internal fun writeOtp(state: MutableState<String>, value: String) { state.value = value }
internal fun writeOtpStage(state: MutableState<Boolean>, value: Boolean) { state.value = value }
