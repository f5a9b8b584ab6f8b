/*
 * Handles the result of an evidence file picker. A chosen URI is forwarded to
 * readAndUploadEvidence, together with the document-type, consent and busy state, and that
 * function does the reading and the upload.
 */
package com.melredor.android.ui.verification

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.melredor.android.feature.verification.VerificationDocumentType
import com.melredor.android.feature.verification.VerificationEvidenceUpload

/**
 * Reads and uploads picked evidence; does nothing when no file was picked.
 */
internal suspend fun handleEvidencePicked(
    context: Context,
    uri: Uri?,
    documentTypes: List<VerificationDocumentType>,
    documentTypeIndex: MutableIntState,
    aiScreeningConsent: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    onUploadEvidence: (VerificationEvidenceUpload) -> Unit,
) {
    // A cancelled picker gives null, so the busy flag is never touched and no upload happens.
    if (uri == null) return
    readAndUploadEvidence(context, uri, documentTypes, documentTypeIndex, aiScreeningConsent, busy, onUploadEvidence)
}
