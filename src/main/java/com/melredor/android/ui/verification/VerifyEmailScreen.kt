/*
 * Shows the outcome of checking an email-verification token. A remembered state starts as Missing
 * for a null or blank token and as Loading otherwise. A LaunchedEffect keyed on the token and a
 * retry counter calls coordinator.verifyEmail on the IO dispatcher and maps the result to
 * Verified, Failed or Unreachable. The scaffold gets a screen state derived from that value, and
 * its retry callback bumps the counter, which starts the effect again.
 */
package com.melredor.android.ui.verification

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun VerifyEmailScreen(
    token: String?,
    coordinator: OwnerAuthCoordinator,
    onSignIn: (() -> Unit)? = null,
) {
    // attempt serves only as an effect key, so incrementing it from onRetry reruns verification
    // even though the token has not changed.
    var attempt by remember { mutableStateOf(0) }
    var state by remember {
        mutableStateOf<VerifyEmailState>(if (token.isNullOrBlank()) VerifyEmailState.Missing else VerifyEmailState.Loading)
    }

    LaunchedEffect(token, attempt) {
        // A blank token sends no request, and the screen keeps whatever state it already holds.
        if (token.isNullOrBlank()) return@LaunchedEffect
        // The state is reset to Loading on every run, so a retry from an error shows loading again
        // while the request is in flight.
        state = VerifyEmailState.Loading
        state = withContext(Dispatchers.IO) {
            // A Success whose body reports success as false is still a rejection, so it is shown
            // as Failed with the server's message.
            when (val result = coordinator.verifyEmail(token)) {
                is ApiResult.Success -> if (result.value.success) {
                    VerifyEmailState.Verified(result.value.message)
                } else {
                    VerifyEmailState.Failed(result.value.message)
                }
                // Offline and server-side errors mean the link could not be checked at all.
                is ApiResult.Failure -> if (result.isOffline() || (result.statusCode ?: 0) >= 500) {
                    // A null statusCode counts as 0, so a 404 goes to Failed while a 503 or an
                    // offline failure lands here.
                    VerifyEmailState.Unreachable
                } else {
                    VerifyEmailState.Failed(result.message)
                }
            }
        }
    }

    // The delegated state is copied into a local val so that the when branches and the content
    // lambda can smart-cast it and read message.
    val current = state
    MelreDorScreenScaffold(
        title = stringResource(R.string.verify_email_title),
        eyebrow = "Email verification",
        subtitle = stringResource(R.string.verify_email_subtitle),
        state = when (current) {
            VerifyEmailState.Loading -> MelreDorScreenState.Loading
            VerifyEmailState.Unreachable -> MelreDorScreenState.Offline(
                title = stringResource(R.string.verify_email_title),
                body = "We couldn't reach MelreDor to confirm this link. Check your connection and try again.",
                retryLabel = stringResource(R.string.action_retry),
            )
            is VerifyEmailState.Failed -> MelreDorScreenState.Error(
                title = stringResource(R.string.verify_email_title),
                body = current.message?.takeIf { it.isNotBlank() } ?: stringResource(R.string.verify_email_failed),
                retryLabel = stringResource(R.string.action_retry),
            )
            // Unlike Failed and Unreachable, the Missing state is given no retry label.
            VerifyEmailState.Missing -> MelreDorScreenState.Error(
                title = stringResource(R.string.verify_email_title),
                body = stringResource(R.string.verify_email_missing_token),
            )
            is VerifyEmailState.Verified -> MelreDorScreenState.Content
        },
        onRetry = { attempt += 1 },
    ) {
        // Content renders only for Verified. Every other state returns early and leaves the
        // scaffold's own loading, offline or error display.
        val verified = current as? VerifyEmailState.Verified ?: return@MelreDorScreenScaffold
        MelreDorBlockColumn {
            MelreDorStatusBlock(
                title = stringResource(R.string.verify_email_success),
                body = verified.message?.takeIf { it.isNotBlank() } ?: stringResource(R.string.verify_email_subtitle),
                icon = MelreDorIcon.SHIELD_CHECK,
                tone = MelreDorTone.Green,
            )
            if (onSignIn != null) {
                MelreDorButton("Sign in", onSignIn)
            }
        }
    }
}
