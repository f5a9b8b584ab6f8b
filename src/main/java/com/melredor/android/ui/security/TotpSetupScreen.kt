/*
 * Renders the two-factor security screen from a single TotpState value, which a TotpViewModel
 * updates through its onStateChange callback. The view model is built once around the repository's
 * status, enroll, confirm and disable calls, and the first status load starts when the screen
 * enters composition. The scaffold draws Loading and Error itself. Ready shows a status banner
 * with either an enable button or the disable flow, and Enrolling shows the secret, the otpauth
 * URI and a code field. Click handlers that launch coroutines are all given the same remembered
 * scope.
 */
package com.melredor.android.ui.security

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.feature.totp.TotpRepository
import com.melredor.android.feature.totp.TotpState
import com.melredor.android.feature.totp.TotpViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStepEntry
import com.melredor.android.ui.design.MelreDorStepState
import com.melredor.android.ui.design.MelreDorStepsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Six-digit authenticator code length required to confirm or disable. */
private const val CODE_LENGTH = 6

/**
 * The two-factor (TOTP) security screen: enabled/disabled status, enrollment with a
 * copyable secret and `otpauth://` URI, code confirmation, and disable.
 */
@Composable
fun TotpSetupScreen(repository: TotpRepository) {
    // Starts as Loading, so the scaffold shows its loading state until the first status result
    // arrives. In this code, only the view model's onStateChange callback changes it afterwards.
    var state by remember { mutableStateOf<TotpState>(TotpState.Loading) }
    // remember has no key, so the view model and the repository it captured are kept across
    // recompositions. A different repository passed in later would not be picked up.
    val viewModel = remember {
        TotpViewModel(
            statusCall = { repository.status() },
            enrollCall = { repository.enroll() },
            confirmCall = { repository.confirm(it) },
            disableCall = { repository.disable(it) },
            onStateChange = { state = it },
        )
    }
    // This scope is cancelled when TotpSetupScreen leaves composition. Coroutines launched in it
    // from retry, enrol, confirm or cancel are cancelled with it.
    val scope = rememberCoroutineScope()
    // Keyed on Unit, this runs once when the screen enters composition, not on each recomposition.
    LaunchedEffect(Unit) { loadTotpSetup(viewModel) }

    val title = stringResource(R.string.totp_title)
    val subtitle = stringResource(R.string.totp_subtitle)
    // The scaffold state is derived from TotpState. Loading and Error map to the scaffold's own
    // states, with Error carrying the message and a retry label. Every other state maps to
    // Content, so the body below draws it.
    MelreDorScreenScaffold(
        title = title,
        subtitle = subtitle,
        state = when (val s = state) {
            TotpState.Loading -> MelreDorScreenState.Loading
            is TotpState.Error -> MelreDorScreenState.Error(
                stringResource(R.string.totp_error_title), s.message,
                stringResource(R.string.action_retry),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { loadTotpSetupOnIo(viewModel) } },
    ) {
        // Only Ready and Enrolling reach this body, and each is given the same view model and
        // scope.
        when (val s = state) {
            is TotpState.Ready -> ReadyContent(s, viewModel, scope)
            is TotpState.Enrolling -> EnrollingContent(s, viewModel, scope)
            else -> Unit // Loading / Error are handled by the scaffold state above.
        }
    }
}

/** Status banner plus the enable action (or the disable flow when enrolled). */
@Composable
private fun ReadyContent(state: TotpState.Ready, viewModel: TotpViewModel, scope: CoroutineScope) {
    MelreDorBlockColumn {
        MelreDorBanner(
            title = stringResource(
                if (state.enrolled) R.string.totp_status_enabled else R.string.totp_status_disabled,
            ),
            body = stringResource(
                if (state.enrolled) R.string.totp_status_enabled_subtitle
                else R.string.totp_status_disabled_subtitle,
            ),
            tone = if (state.enrolled) MelreDorTone.Green else MelreDorTone.Orange,
            icon = if (state.enrolled) MelreDorIcon.SHIELD_CHECK else MelreDorIcon.SHIELD,
        )
        // The note appears only when the Ready state carries a message.
        state.message?.let { MelreDorNote(body = it) }
    }
    // Enrolled accounts see the disable flow. Otherwise a single enable button starts enrolment.
    if (state.enrolled) {
        DisableSection(viewModel, scope)
    } else {
        MelreDorBlockColumn {
            // Each tap builds a new EnrollAction from the screen scope and view model and calls
            // enroll on it.
            MelreDorButton(
                label = stringResource(R.string.totp_enable_action),
                onClick = { EnrollAction(scope, viewModel).enroll() },
            )
        }
    }
}

/** Disable flow: a destructive action gated by a typed code and a confirmation dialog. */
@Composable
private fun DisableSection(viewModel: TotpViewModel, scope: CoroutineScope) {
    // The MutableState objects themselves, not just their values, are passed to the click helpers
    // so they can write them. Both are remembered here, so the code starts empty and the dialog
    // starts closed whenever this section enters composition again.
    val codeState = remember { mutableStateOf("") }
    val code by codeState
    val confirmingState = remember { mutableStateOf(false) }
    val confirming by confirmingState
    // The dialog closes before disable is launched. The call sends the code as it stands when the
    // confirm button is tapped, and the field is cleared.
    if (confirming) {
        // Shown only while confirming is true. Tapping outside the dialog and the cancel button
        // both go through dismissDisable.
        AlertDialog(
            onDismissRequest = dismissDisable(confirmingState),
            confirmButton = {
                TextButton(onClick = confirmDisable(scope, codeState, confirmingState, viewModel)) {
                    Text(stringResource(R.string.totp_disable_action))
                }
            },
            dismissButton = {
                TextButton(onClick = dismissDisable(confirmingState)) { Text(stringResource(R.string.action_cancel)) }
            },
            title = { Text(stringResource(R.string.totp_disable_action)) },
            text = { Text(stringResource(R.string.totp_disable_warning)) },
        )
    }
    MelreDorSectionTitle(stringResource(R.string.totp_disable_action))
    MelreDorBlockColumn {
        MelreDorNote(
            body = stringResource(R.string.totp_disable_intro),
            tone = MelreDorTone.Orange,
        )
        CodeField(value = code, onChange = changeDisableCode(codeState))
        // Enabled only at exactly CODE_LENGTH digits, for example disabled at "12345" and enabled
        // at "123456". The tap only opens the dialog; disable itself runs from the dialog's
        // confirm button.
        MelreDorButton(
            label = stringResource(R.string.totp_disable_action),
            onClick = requestDisable(confirmingState),
            variant = MelreDorButtonVariant.Danger,
            enabled = code.length == CODE_LENGTH,
        )
    }
}

/** Enrollment in progress: add the secret in an authenticator app, then confirm. */
@Composable
private fun EnrollingContent(state: TotpState.Enrolling, viewModel: TotpViewModel, scope: CoroutineScope) {
    // LocalContext is read here during composition, because a CompositionLocal cannot be read
    // inside the copy click handler.
    val context = LocalContext.current
    // The typed code is held only in this composable, so it is lost once the state leaves
    // Enrolling.
    val codeState = remember { mutableStateOf("") }
    val code by codeState
    MelreDorBlockColumn {
        val steps = listOf(
            MelreDorStepEntry(
                stringResource(R.string.totp_step_add_title),
                stringResource(R.string.totp_step_add_subtitle),
                MelreDorStepState.Active,
            ),
            MelreDorStepEntry(
                stringResource(R.string.totp_step_code_title),
                stringResource(R.string.totp_step_code_subtitle),
                if (code.length == CODE_LENGTH) MelreDorStepState.Active else MelreDorStepState.Todo,
            ),
        )
        MelreDorStepsCard(
            steps = steps,
            title = stringResource(R.string.totp_enroll_intro),
        )
        // The raw secret and the otpauth URI each get their own copyable card and hint.
        CopyableSecret(
            label = stringResource(R.string.totp_secret_label),
            value = state.secret,
            hint = stringResource(R.string.totp_secret_hint),
            context = context,
        )
        CopyableSecret(
            label = stringResource(R.string.totp_otpauth_label),
            value = state.otpauthUri,
            hint = stringResource(R.string.totp_otpauth_hint),
            context = context,
        )
        CodeField(value = code, onChange = changeCode(codeState))
        // Enrolment messages use the orange tone, unlike the untoned note on the Ready screen.
        state.message?.let { MelreDorNote(body = it, tone = MelreDorTone.Orange) }
        // Uses the same exact-length gate as the disable button. confirmCode receives codeState
        // itself, so it works with the code current at tap time.
        MelreDorButton(
            label = stringResource(R.string.totp_confirm_action),
            onClick = confirmCode(scope, viewModel, codeState),
            enabled = code.length == CODE_LENGTH,
        )
        // Cancel is not gated on the code, so enrollment can be abandoned at any point. An
        // unconfirmed enrollment never turns the factor on, so reloading the status returns to
        // the not-enrolled screen.
        MelreDorButton(
            label = stringResource(R.string.totp_cancel_action),
            onClick = { scope.launch { loadTotpSetup(viewModel) } },
            variant = MelreDorButtonVariant.Secondary,
        )
    }
}

/** Six-digit TOTP code entry; keeps only digits, at most CODE_LENGTH of them. */
@Composable
private fun CodeField(value: String, onChange: (String) -> Unit) {
    // Each edit is filtered before it reaches onChange. Pasting "12 34-567" keeps the digits
    // "1234567", and take trims them to "123456", so onChange only receives digit strings of at
    // most CODE_LENGTH characters. NumberPassword asks for a numeric keypad.
    MelreDorField(
        label = stringResource(R.string.totp_code_label),
        value = value,
        onValueChange = { onChange(it.filter { c -> c.isDigit() }.take(CODE_LENGTH)) },
        placeholder = "000000",
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
    )
}

/**
 * A secret or URI the user copies into an authenticator app: selectable text with
 * a copy button, followed by a hint.
 */
@Composable
private fun CopyableSecret(label: String, value: String, hint: String, context: Context) {
    // The label, the selectable value and the copy button share one padded card. The hint is drawn
    // after the card, outside it.
    MelreDorBlockCard {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                label,
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.labelSmall,
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            // SelectionContainer lets the value be long-pressed and selected by hand, as well as
            // copied with the button.
            SelectionContainer { CopyableSecretText(value) }
            Spacer(Modifier.height(MelreDorSpace.m))
            // The label becomes the clip's description, not its content.
            MelreDorButton(
                label = stringResource(R.string.totp_copy),
                onClick = copySecret(context, label, value),
                variant = MelreDorButtonVariant.Secondary,
            )
        }
    }
    MelreDorNote(body = hint)
}
