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
    val typedToken = remember { mutableStateOf(invitationToken.orEmpty()) }
    val preview = remember { mutableStateOf<ApiResult<NomineeInvitationPreview>?>(null) }
    val email = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val declineReason = remember { mutableStateOf("") }
    // Holds the server's message once a decision is sent. Any non-null value replaces the
    // decision form with the outcome banner.
    val outcome = remember { mutableStateOf<String?>(null) }
    val failed = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Resolved during composition because stringResource cannot be called from the click callbacks
    // or coroutines below.
    val acceptedMessage = stringResource(R.string.invitation_accepted)
    val declinedMessage = stringResource(R.string.invitation_declined)

    // Keyed on the incoming token, so a new one triggers a fresh preview. A null or blank token
    // waits for manual entry.
    LaunchedEffect(invitationToken) {
        if (!invitationToken.isNullOrBlank()) loadPreview(repository, preview, invitationToken)
    }

    // Only a successful preview yields an invitation. A failure keeps the token entry visible and
    // shows the unavailable banner.
    val invitation = (preview.value as? ApiResult.Success)?.value
    val context = NomineeInvitationContext(
        scope, busy, invitationToken, acceptedMessage, declinedMessage, typedToken, repository,
        email, phone, declineReason, failed, outcome,
    )
    MelreDorScreenScaffold(
        title = stringResource(R.string.invitation_title),
        eyebrow = stringResource(R.string.invitation_eyebrow),
        state = MelreDorScreenState.Content,
    ) {
        MelreDorBlockColumn {
            NomineeInvitationContent(
                invitation, preview.value, typedToken, busy, scope, repository, preview, outcome, onDone, failed,
            )
        }
        // The summary and decision sections appear only while a loaded invitation is still
        // undecided.
        if (invitation == null || outcome.value != null) return@MelreDorScreenScaffold
        MelreDorSectionTitle(stringResource(R.string.invitation_asked_title))
        MelreDorBlockColumn { NomineeInvitationDetails(invitation)(this) }
        MelreDorSectionTitle(stringResource(R.string.invitation_decide_title))
        MelreDorBlockColumn {
            NomineeInvitationScreenBlock(context, NomineeInvitationFields(email, busy, phone))
        }
    }
}

/**
 * Unrecognised role codes are shown as they are.
 */
@Composable
internal fun String.roleLabel(): String =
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
internal fun String.roleExplanation(): String =
    when (this) {
        "EXECUTOR" -> "You would carry out their instructions for winding up their affairs."
        "GUARDIAN" -> "You would look after what is left to someone too young to receive it themselves."
        "PRIMARY" -> "You would be the first person contacted when their estate is opened."
        "BACKUP" -> "You would be contacted only if the primary nominee cannot act."
        else -> "They have named you in their plan. The role will be confirmed with you."
    }
