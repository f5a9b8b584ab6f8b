package com.melredor.android.ui.invitation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.invitation.NomineeInvitationPreview
import com.melredor.android.feature.invitation.NomineeInvitationRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lets a nominee preview an invitation, then either accept it (with a contact to reach out on)
 * or decline it (with a reason).
 */
@Composable
fun NomineeInvitationScreen(
    repository: NomineeInvitationRepository,
    invitationToken: String?,
    onDone: () -> Unit = {},
) {
    // Seeded once from the incoming token. Later changes to invitationToken reload the preview but
    // do not overwrite what was typed.
    var typedToken by remember { mutableStateOf(invitationToken.orEmpty()) }
    var preview by remember { mutableStateOf<ApiResult<NomineeInvitationPreview>?>(null) }
    var email by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var declineReason by remember { mutableStateOf("") }
    // Holds "ACCEPTED" or "DECLINED" once the server confirms. Any non-null value replaces the
    // decision form with the outcome panel.
    var outcome by remember { mutableStateOf<String?>(null) }
    var failed by remember { mutableStateOf(false) }
    var busy by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Resolved during composition because stringResource cannot be called from the click callbacks
    // or coroutines below.
    val acceptedMessage = stringResource(R.string.invitation_accepted)
    val declinedMessage = stringResource(R.string.invitation_declined)

    suspend fun load(token: String) {
        // A blank token sends no request and leaves any earlier preview in place.
        if (token.isBlank()) return
        // The result replaces the previous preview, so a failed reload also clears an invitation
        // that had been shown.
        preview = withContext(Dispatchers.IO) { repository.preview(token) }
    }

    // Keyed on the incoming token, so a new one triggers a fresh preview. A null or blank token
    // waits for manual entry.
    LaunchedEffect(invitationToken) {
        if (!invitationToken.isNullOrBlank()) load(invitationToken)
    }

    // Only a successful preview yields an invitation. A failure keeps the token entry visible and
    // is passed to it as report.
    val invitation = (preview as? ApiResult.Success)?.value
    MelreDorScreenScaffold(
        title = stringResource(R.string.invitation_title),
        eyebrow = stringResource(R.string.invitation_eyebrow),
        state = MelreDorScreenState.Content,
    ) {
        MelreDorBlockColumn {
            if (invitation == null) {
                invitation_token_entry(
                    token = typedToken,
                    onTokenChange = { typedToken = it },
                    busy = busy,
                    onLoad = { scope.launch { busy = true; load(typedToken.trim()); busy = false } },
                    outcome = outcome,
                    onDone = onDone,
                    report = preview?.takeIf { it is ApiResult.Failure },
                )
            } else if (outcome != null) {
                invitation_outcome(accepted = outcome == "ACCEPTED", onDone = onDone)
            } else if (failed) {
                invitation_failed(onBack = { failed = false })
            }
        }
        // The summary and decision sections appear only while a loaded invitation is still
        // undecided.
        if (invitation == null || outcome != null) return@MelreDorScreenScaffold
        MelreDorSectionTitle(stringResource(R.string.invitation_asked_title))
        MelreDorBlockColumn { invitation_summary(invitation) }
        MelreDorSectionTitle(stringResource(R.string.invitation_decide_title))
        MelreDorBlockColumn {
            invitation_decision(
                email = email,
                onEmailChange = { email = it },
                phone = phone,
                onPhoneChange = { phone = it },
                declineReason = declineReason,
                onDeclineReasonChange = { declineReason = it },
                accepted = outcome == "ACCEPTED",
                busy = busy,
                hasToken = !invitationToken.isNullOrBlank(),
                acceptedMessage = acceptedMessage,
                declinedMessage = declinedMessage,
                onAccept = {
                    scope.launch {
                        busy = true
                        // Uses the same trimmed token that loaded the preview, not the raw
                        // incoming one.
                        val result = withContext(Dispatchers.IO) { repository.accept(typedToken.trim(), email, phone) }
                        // A successful response whose status is not "ACCEPTED" is still shown as a
                        // failure.
                        result.reportTo({ if (it.status == "ACCEPTED") outcome = "ACCEPTED" else failed = true }, { failed = true })
                        busy = false
                    }
                },
                onDecline = {
                    scope.launch {
                        busy = true
                        val result = withContext(Dispatchers.IO) { repository.decline(typedToken.trim(), declineReason) }
                        // Only a "DECLINED" status records the outcome. Any other status or error
                        // shows the failure panel.
                        result.reportTo({ if (it.status == "DECLINED") outcome = "DECLINED" else failed = true }, { failed = true })
                        busy = false
                    }
                },
            )
        }
    }
}

/**
 * Unrecognised role codes are shown as they are.
 */
@Composable
private fun String.roleLabel(): String =
    when (this) {
        "EXECUTOR" -> stringResource(R.string.invitation_role_executor)
        "GUARDIAN" -> stringResource(R.string.invitation_role_guardian)
        "PRIMARY" -> stringResource(R.string.invitation_role_primary)
        "BACKUP" -> stringResource(R.string.invitation_role_backup)
        else -> this
    }

/**
 * Plain language for what the role means the nominee would do. A role that is not recognised
 * gets a generic explanation.
 */
private fun String.roleExplanation(): String =
    when (this) {
        "EXECUTOR" -> "You would carry out their instructions for winding up their affairs."
        "GUARDIAN" -> "You would look after what is left to someone too young to receive it themselves."
        "PRIMARY" -> "You would be the first person contacted when their estate is opened."
        "BACKUP" -> "You would be contacted only if the primary nominee cannot act."
        else -> "They have named you in their plan. The role will be confirmed with you."
    }
