/*
 * Draws the two bodies of the contact approval flow: IdleOrErrorContent while a token is being
 * entered, and ReadyContent once a challenge has been loaded. Both are stateless. The token,
 * phrase and decline reason arrive as values, and edits leave through callbacks, so the caller
 * owns the text and decides what lookup, approve and decline do. Lookup and approve stay disabled
 * while their text is blank. Decline has no such gate and can be pressed with an empty reason.
 */
package com.melredor.android.ui.recovery

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.feature.recovery.ContactApprovalChallengeResponse
import com.melredor.android.feature.recovery.ContactApprovalState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Manual entry of the approval link or token, with the last failure above it. Lookup needs a
 * non-blank token.
 */
@Composable
internal fun ColumnScope.IdleOrErrorContent(
    current: ContactApprovalState,
    token: String,
    onTokenChanged: (String) -> Unit,
    onLookup: () -> Unit,
) {
    (current as? ContactApprovalState.Error)?.let { error ->
        MelreDorBanner(title = error.message, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
    }
    // This note appears in both the idle and error states, below any error banner and above the
    // token field.
    MelreDorNote(stringResource(R.string.recovery_locked_out_notice))
    // The token is shown as typed, with no masking, unlike the phrase field.
    MelreDorField(
        label = stringResource(R.string.recovery_approve_title),
        value = token,
        onValueChange = onTokenChanged,
        leadingIcon = MelreDorIcon.KEY,
    )
    // The check is isNotBlank, so whitespace alone keeps the button disabled, but the token
    // reaches the caller untrimmed.
    MelreDorButton(
        label = stringResource(R.string.action_continue),
        onClick = onLookup,
        enabled = token.isNotBlank(),
    )
}

/**
 * The request being approved, then the phrase entry with approve, and an optional reason with
 * decline. The phrase never leaves this device; only the released share is sent.
 */
@Composable
internal fun ColumnScope.ReadyContent(
    state: ContactApprovalState.Ready,
    challenge: ContactApprovalChallengeResponse,
    phrase: String,
    onPhraseChanged: (String) -> Unit,
    declineReason: String,
    onDeclineReasonChanged: (String) -> Unit,
    onApprove: () -> Unit,
    onDecline: () -> Unit,
) {
    // Only the details the server gave are listed.
    MelreDorKeyValueCard(
        rows = listOfNotNull(
            challenge.requester?.let { "Requested by" to it },
            challenge.contactName?.let { "Contact" to it },
            challenge.location?.let { "Location" to it },
            challenge.ipAddress?.let { "IP" to it },
            challenge.expiresAt?.let { "Expires" to it },
        ),
        columns = 1,
    )
    // An error carried by the Ready state sits between the request details and the phrase field;
    // null shows nothing.
    state.error?.let { MelreDorBanner(title = it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }
    // The masking changes only what is drawn. onPhraseChanged still receives the real characters.
    MelreDorField(
        label = stringResource(R.string.recovery_phrase_enter_label),
        value = phrase,
        onValueChange = onPhraseChanged,
        leadingIcon = MelreDorIcon.KEY,
        visualTransformation = PasswordVisualTransformation(),
    )
    // Approve uses the same blank check as lookup, so a whitespace-only phrase cannot be submitted
    // from here.
    MelreDorButton(
        label = stringResource(R.string.recovery_approve_title),
        onClick = onApprove,
        enabled = phrase.isNotBlank(),
    )
    // The reason is never checked. An empty value still lets decline run.
    MelreDorField(
        label = "Reason (optional)",
        value = declineReason,
        onValueChange = onDeclineReasonChanged,
    )
    // No enabled argument is passed, so decline is always pressable while the challenge is shown.
    MelreDorButton(
        label = stringResource(R.string.action_reject),
        onClick = onDecline,
        variant = MelreDorButtonVariant.Secondary,
    )
}
