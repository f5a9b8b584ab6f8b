/*
 * Builds the respondent's answer form and the evidence upload step for a verification request. The
 * composable shows a note, a respondent picker, a token field and an attestation chooser, and each
 * of them writes straight into state holders owned by the caller. Its send button launches
 * SubmitContactAction in the given scope. readAndUploadEvidence raises the shared busy flag around
 * a background read, so the send button stays disabled while that read runs.
 */
package com.melredor.android.ui.verification

import android.content.Context
import android.net.Uri

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.verification.ContactAttestation
import com.melredor.android.feature.verification.SubmitContactResponseBody
import com.melredor.android.feature.verification.VerificationContact
import com.melredor.android.feature.verification.VerificationDocumentType
import com.melredor.android.feature.verification.VerificationEvidenceUpload
import com.melredor.android.feature.verification.VerificationState
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The respondent's "answer a request" form: picker, token field, answer chooser, send. */
@Composable
internal fun ColumnScope.verificationDetailBody(
    detail: VerificationState.Detail,
    respondents: List<VerificationContact>,
    attestations: List<ContactAttestation>,
    respondingAs: MutableState<VerificationContact?>,
    token: MutableState<String>,
    attestationIndex: MutableIntState,
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    onSubmitContactResponse: (SubmitContactResponseBody) -> Unit,
) {
    MelreDorNote(
        body = stringResource(R.string.verification_answer_body),
        tone = MelreDorTone.Blue,
    )
    // The selection is written back into respondingAs, whose contactId gates the send button
    // below.
    RespondentPicker(
        candidates = respondents,
        selected = respondingAs.value,
        onSelect = { respondingAs.value = it },
    )
    MelreDorField(
        label = stringResource(R.string.verification_token_label),
        value = token.value,
        onValueChange = { token.value = it },
        singleLine = true,
    )
    // map keeps the order of attestations, so attestationIndex points at the same item in both the
    // labels and the list.
    MelreDorChoiceCard(
        entries = attestations.map { MelreDorChoiceEntry(attestationLabel(it)) },
        selectedIndex = attestationIndex.intValue,
        onSelect = { attestationIndex.intValue = it },
        title = stringResource(R.string.verification_your_answer),
    )
    // The button is enabled only when nothing is busy, a respondent with a non-null contactId is
    // chosen, and the token has a non-whitespace character; for example, a token of three spaces
    // keeps it disabled. Because busy is set to true before the launch, the next recomposition
    // shows the button disabled.
    MelreDorButton(
        label = stringResource(R.string.verification_send_answer),
        enabled = !busy.value &&
            respondingAs.value?.contactId != null &&
            token.value.isNotBlank(),
        onClick = {
            busy.value = true
            scope.launch(block = SubmitContactAction(onSubmitContactResponse, detail, attestations, respondingAs, attestationIndex, token, busy))
        },
    )
}

/** Reads picked evidence off the main thread, then hands it to [onUploadEvidence]. */
internal suspend fun readAndUploadEvidence(
    context: Context,
    uri: Uri,
    documentTypes: List<VerificationDocumentType>,
    documentTypeIndex: MutableIntState,
    aiScreeningConsent: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    onUploadEvidence: (VerificationEvidenceUpload) -> Unit,
) {
    // busy is raised before the suspending read, so anyone observing it sees work in progress for
    // the whole read.
    busy.value = true
    val upload = withContext(Dispatchers.IO) {
        // documentTypeIndex must be a valid index into documentTypes; for example, index 2 on a
        // two-item list throws IndexOutOfBoundsException.
        readVerificationEvidence(
            context = context,
            uri = uri,
            docType = documentTypes[documentTypeIndex.intValue].name,
            aiScreeningConsent = aiScreeningConsent.value,
        )
    }
    // A null result means no upload is handed on, but busy is still cleared on the next line.
    upload?.let { onUploadEvidence(it) }
    busy.value = false
}
