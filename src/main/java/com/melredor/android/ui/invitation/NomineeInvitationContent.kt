/*
 * Renders the nominee invitation screen: a blue note, then, while no invitation is given, a token
 * field and an open button, followed by an unavailable banner for a failed load and an outcome
 * banner. All mutable state belongs to the caller and arrives as MutableState holders, which this
 * code reads through small helper functions. Pressing open launches a coroutine in the caller's
 * scope that trims the typed token and hands it to loadPreview. loadPreview writes the repository
 * result into the preview state, which the caller can then reflect back through invitation and
 * loaded.
 */
package com.melredor.android.ui.invitation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.invitation.NomineeInvitationPreview
import com.melredor.android.feature.invitation.NomineeInvitationRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ColumnScope.NomineeInvitationContent(
    invitation: NomineeInvitationPreview?,
    loaded: ApiResult<NomineeInvitationPreview>?,
    typedToken: MutableState<String>,
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    repository: NomineeInvitationRepository,
    preview: MutableState<ApiResult<NomineeInvitationPreview>?>,
    outcome: MutableState<String?>,
    onDone: () -> Unit,
    failed: MutableState<Boolean>,
) {
    MelreDorNote(
        title = stringResource(R.string.invitation_note_title),
        body = stringResource(R.string.invitation_note_body),
        tone = com.melredor.android.ui.design.MelreDorTone.Blue,
    )

    // Token entry exists only while invitation is null, so both the field and the open button
    // disappear once an invitation is supplied.
    if (invitation == null) {
        MelreDorBlockCard {
            Column(
                modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
            ) {
                MelreDorField(
                    label = stringResource(R.string.invitation_token_label),
                    value = readTypedToken(typedToken),
                    onValueChange = { writeTypedToken(typedToken, it) },
                    enabled = !readBusy(busy),
                    helper = stringResource(R.string.invitation_token_helper),
                    singleLine = true,
                    leadingIcon = MelreDorIcon.MAIL,
                )
            }
        }
        // Enabled only when not busy and the raw text is non-blank; for example, typing three
        // spaces keeps it disabled, while " ab1 " enables it and is trimmed to "ab1" on click.
        MelreDorButton(
            label = stringResource(R.string.invitation_open),
            enabled = !readBusy(busy) && readTypedToken(typedToken).isNotBlank(),
            onClick = {
                scope.launch {
                    // The token is read when the coroutine runs, not during composition, so the
                    // latest typed value is sent.
                    val token = readTypedToken(typedToken).trim()
                    loadPreview(repository, preview, token)
                }
            },
        )
    }

    // A failed load shows the unavailable banner.
    if ((loaded as? ApiResult.Failure) != null) {
        MelreDorBanner(
            title = stringResource(R.string.invitation_unavailable_title),
            body = stringResource(R.string.invitation_unavailable_body),
            tone = com.melredor.android.ui.design.MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
        )
    }

    // A null outcome draws nothing. A failed outcome gets a red alert banner with no action, while
    // any other outcome gets a green check banner whose done action calls onDone.
    readOutcome(outcome)?.let { message ->
        MelreDorBanner(
            title = message,
            tone = if (readFailed(failed)) com.melredor.android.ui.design.MelreDorTone.Red
            else com.melredor.android.ui.design.MelreDorTone.Green,
            icon = if (readFailed(failed)) MelreDorIcon.ALERT else MelreDorIcon.CHECK,
            actionLabel = if (readFailed(failed)) null else stringResource(R.string.action_done),
            onAction = if (readFailed(failed)) null else onDone,
        )
    }
}

/**
 * Reading value during composition subscribes the caller to that state, so the content recomposes
 * when it changes; reading it inside onClick only takes the current value.
 */
internal fun readTypedToken(typedToken: MutableState<String>): String = typedToken.value

internal fun writeTypedToken(typedToken: MutableState<String>, value: String) {
    // Setting value triggers recomposition of every composable that read typedToken, which
    // refreshes the field and the button's enabled check.
    typedToken.value = value
}

internal fun readBusy(busy: MutableState<Boolean>): Boolean = busy.value

internal fun readOutcome(outcome: MutableState<String?>): String? = outcome.value

internal fun readFailed(failed: MutableState<Boolean>): Boolean = failed.value

/**
 * Loads the preview for [token] off the main thread and replaces [preview] with the result, so a
 * failed reload also clears an invitation that had been shown. A blank token sends no request and
 * leaves any earlier preview in place.
 */
internal suspend fun loadPreview(
    repository: NomineeInvitationRepository,
    preview: MutableState<ApiResult<NomineeInvitationPreview>?>,
    token: String,
) {
    if (token.isBlank()) return
    // The repository call runs on the IO dispatcher, and the assignment replaces the whole
    // previous result rather than merging into it.
    preview.value = withContext(Dispatchers.IO) { repository.preview(token) }
}
