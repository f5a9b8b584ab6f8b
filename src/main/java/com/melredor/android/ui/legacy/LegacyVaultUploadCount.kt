/*
 * Works through the picked files one at a time in list order, and returns the number that failed.
 * For each file it reads the bytes, uploads them encrypted with the passphrase, then links the
 * upload to the saved object under `role`. A failure at any step counts that file once and moves
 * on to the next file. The passphrase is read separately for each file as its upload starts.
 */
package com.melredor.android.ui.legacy

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.melredor.android.core.documents.DocumentUploader
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyDocumentLinkRequest
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.ui.documents.readPicked

/**
 * Uploads each picked file encrypted with the attach passphrase and links it
 * to the saved object under [role].
 */
internal class LegacyVaultUploadCount(
    private val attachments: MutableState<List<Uri>>,
    private val context: Context,
    private val uploader: DocumentUploader,
    private val attachPassphrase: MutableState<String>,
    private val repository: LegacyObjectRepository,
    private val result: ApiResult<LegacyObjectResponse>,
    private val role: String,
) {
    /** Returns how many picked files could not be read, uploaded or linked. */
    suspend operator fun invoke(): Int = attachments.value.count { uri ->
        val picked = readPicked(context, uri) ?: return@count true
        // Any upload result other than `ApiResult.Success` counts as a failure, and that file is
        // never linked.
        val uploaded = uploader.uploadEncrypted(
            fileBytes = picked.bytes,
            fileName = picked.name,
            mimeType = picked.mimeType,
            masterPassword = attachPassphrase.value,
        ) as? ApiResult.Success ?: return@count true
        // The hard cast throws if `result` is not a success, so this should be called only after
        // the create has succeeded.
        val linked = repository.linkDocument(
            (result as ApiResult.Success).value.id,
            LegacyDocumentLinkRequest(documentRef = uploaded.value.documentId, role = role),
        )
        // Three files with one unreadable and one failed link give a count of 2.
        linked !is ApiResult.Success
    }
}
