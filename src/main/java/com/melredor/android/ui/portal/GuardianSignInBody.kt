/*
 * Renders the guardian sign-in form from a GuardianSignInState.Form snapshot and forwards user
 * input to GuardianSignInViewModel. Two informational notes always come first, and a blank
 * representativeId ends the layout with a warning banner. Otherwise the form has two phases keyed
 * on codeSent: before it only a send-code button shows, and after it an OTP field plus verify and
 * resend buttons appear. Button clicks launch view-model calls through runGuardianAction on the
 * caller's scope.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.GuardianSignInState
import com.melredor.android.feature.portal.GuardianSignInViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.GuardianSignInBody(
    form: GuardianSignInState.Form,
    viewModel: GuardianSignInViewModel,
    scope: CoroutineScope,
) {
    MelreDorNote(
        title = stringResource(R.string.guardian_intro_title),
        body = stringResource(R.string.guardian_intro_body),
        tone = MelreDorTone.Blue
    )
    MelreDorNote(body = stringResource(R.string.guardian_scope_body), tone = MelreDorTone.Gray)

    // Without a linked representative no code can be requested.
    if (form.representativeId.isBlank()) {
        MelreDorBanner(
            title = stringResource(R.string.guardian_no_link_title),
            body = stringResource(R.string.guardian_no_link_body),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT
        )
        // Returning here also skips the message banner and all buttons, so form.message is never
        // shown while the representative link is blank.
        return
    }

    if (form.codeSent) {
        MelreDorBlockCard {
            // The OTP handler is remembered per viewModel, so the field receives the same function
            // reference across recompositions; input is disabled while a request is working.
            MelreDorField(
                label = stringResource(R.string.guardian_code),
                value = form.otp,
                onValueChange = remember(viewModel) { viewModel::onOtpChange },
                placeholder = stringResource(R.string.guardian_code_helper),
                enabled = !form.working,
                leadingIcon = MelreDorIcon.KEY
            )
        }
    }

    form.message?.let {
        // Tone is blue only for a message after the code was sent while online; for example,
        // codeSent=true with offline=true gives orange with the wifi-off icon.
        MelreDorBanner(
            title = it,
            tone = if (form.codeSent && !form.offline) MelreDorTone.Blue
                   else MelreDorTone.Orange,
            icon = if (form.offline) MelreDorIcon.WIFI_OFF else MelreDorIcon.ALERT
        )
    }

    if (form.codeSent) {
        MelreDorButton(
            label = stringResource(R.string.guardian_verify),
            onClick = { scope.runGuardianAction { viewModel.verifyCode(null, null) } },
            enabled = form.canVerify,
            loading = form.working,
        )
        // Resend shows no loading indicator, so progress appears only on the verify button in this
        // phase.
        MelreDorButton(
            label = stringResource(R.string.guardian_resend),
            onClick = { scope.runGuardianAction { viewModel.requestCode() } },
            variant = MelreDorButtonVariant.Ghost,
            enabled = form.canRequestCode,
        )
    } else {
        MelreDorButton(
            label = stringResource(R.string.guardian_send_code),
            onClick = { scope.runGuardianAction { viewModel.requestCode() } },
            enabled = form.canRequestCode,
            loading = form.working,
        )
    }
}
