package com.melredor.android.ui.invitation

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.invitation.NomineeInvitationPreview
import com.melredor.android.feature.invitation.NomineeInvitationRepository

/** Accepts the invitation with the token and the steward's contact details. */
internal suspend fun acceptNomineeInvitation(
    repository: NomineeInvitationRepository,
    token: String,
    email: MutableState<String>,
    phone: MutableState<String>,
): ApiResult<NomineeInvitationPreview> =
    repository.accept(
        token,
        email.value,
        phone.value,
    )
