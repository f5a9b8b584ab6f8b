package com.melredor.android.ui.invitation

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.invitation.NomineeInvitationRepository
import kotlinx.coroutines.CoroutineScope

/**
 * The shared states of the invitation screen and the decision actions built on them. Accept and
 * decline use the incoming token unless it is blank, otherwise the one typed in.
 */
internal class NomineeInvitationContext(
    private val scope: CoroutineScope,
    val busy: MutableState<Boolean>,
    private val invitationToken: String?,
    private val acceptedMessage: String,
    private val declinedMessage: String,
    private val typedToken: MutableState<String>,
    private val repository: NomineeInvitationRepository,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    val declineReason: MutableState<String>,
    private val failed: MutableState<Boolean>,
    private val outcome: MutableState<String?>,
) {
    fun acceptInvitationAction(): () -> Unit = AcceptInvitationClick(
        scope, busy, invitationToken, acceptedMessage, typedToken, repository, email, phone, failed, outcome,
    )

    fun declineInvitationAction(): () -> Unit = DeclineInvitationClick(
        scope, busy, invitationToken, declinedMessage, typedToken, repository, declineReason, failed, outcome,
    )

    fun declineReasonChangeAction(): (String) -> Unit = DeclineReasonChanged(declineReason)
}
