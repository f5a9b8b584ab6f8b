package com.melredor.android.ui.verification

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.verification.ContactAttestation
import com.melredor.android.feature.verification.SubmitContactResponseBody
import com.melredor.android.feature.verification.VerificationContact
import com.melredor.android.feature.verification.VerificationState
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that submits the selected contact's response, then clears
 * the busy flag, the selected contact and the entered token.
 */
internal fun SubmitContactAction(
    onSubmitContactResponse: (SubmitContactResponseBody) -> Unit,
    detail: VerificationState.Detail,
    attestations: List<ContactAttestation>,
    respondingAs: MutableState<VerificationContact?>,
    attestationIndex: MutableIntState,
    token: MutableState<String>,
    busy: MutableState<Boolean>,
): suspend CoroutineScope.() -> Unit = {
    onSubmitContactResponse(
        SubmitContactResponseBody(
            caseId = detail.case.id,
            contactId = requireNotNull(respondingAs.value?.contactId),
            response = attestations[attestationIndex.intValue].name,
            verificationToken = token.value.trim(),
        ),
    )
    busy.value = false
    respondingAs.value = null
    token.value = ""
}
