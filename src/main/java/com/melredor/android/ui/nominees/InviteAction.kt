/*
 * Wraps sending an invitation as a no-argument callback. Each call flags inviting and sends the
 * invite for the nominee on the IO dispatcher inside inviteScope. It then sets the failure flag
 * and the notice text, and clears inviting.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.invitation.NomineeInvitationRepository
import com.melredor.android.feature.nominees.NomineeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sends a nominee an invitation and reports the outcome through the
 * `inviting`/`inviteFailed`/`inviteNotice` states.
 */
internal class InviteAction(
    private val inviteScope: CoroutineScope,
    private val inviting: MutableState<Boolean>,
    private val invitedMessage: String,
    private val invitations: NomineeInvitationRepository,
    private val nominee: NomineeResponse,
    private val inviteFailed: MutableState<Boolean>,
    private val inviteNotice: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // Set before launching so the busy state shows at once rather than after the coroutine
        // starts.
        inviting.value = true
        inviteScope.launch {
            val sent = withContext(Dispatchers.IO) { invitations.invite(nominee.publicId) }
            inviteFailed.value = sent is ApiResult.Failure
            // A success shows invitedMessage; a failure shows the repository's message instead.
            inviteNotice.value = (sent as? ApiResult.Failure)?.message ?: invitedMessage
            // Cleared last, after both outcome states are written.
            inviting.value = false
        }
    }
}
