/*
 * Runs one pending document action on the IO dispatcher and turns its ApiResult into UI state. Add
 * and SaveAll work through several files, updating progressState per file, collecting per-file
 * failures instead of stopping, and clearing progress when done. Open downloads and decrypts one
 * document, while Replace reads one picked uri and uploads it over an existing id. Back outside
 * the IO block, a failure sets messageState, a successful Open fills openedState, and any other
 * success reloads the list and storage usage. busyState is cleared only once the function
 * completes normally.
 */
package com.melredor.android.ui.documents

import android.content.Context
import android.provider.DocumentsContract
import androidx.compose.runtime.MutableState
import com.melredor.android.R
import com.melredor.android.core.documents.DocumentDownloader
import com.melredor.android.core.documents.DocumentUploader
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.StorageUsageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Performs [action] off the main thread, reporting progress, then shows the failure message, opens the
 * decrypted document, or refreshes the list.
 */
internal suspend fun runDocumentAction(
    action: PendingAction,
    context: Context,
    documents: List<DocumentSummary>,
    downloader: DocumentDownloader,
    secret: String,
    uploader: DocumentUploader,
    progressState: MutableState<String?>,
    repository: DocumentsRepository,
    resultState: MutableState<ApiResult<List<DocumentSummary>>?>,
    storageUsageState: MutableState<StorageUsageResponse?>,
    messageState: MutableState<String?>,
    openedState: MutableState<DecryptedDocument?>,
    busyState: MutableState<Boolean>,
) {
    // Typed as ApiResult<Any> so each branch can succeed with its own payload; only Open's payload
    // is later cast to ByteArray.
    val outcome: ApiResult<Any> = withContext(Dispatchers.IO) {
        when (action) {
            is PendingAction.Open -> downloader.downloadDecrypted(action.documentId, secret)

            is PendingAction.Add -> {
                // Each entry reads "label: message", one per failed file.
                val failures = mutableListOf<String>()
                action.uris.forEachIndexed { index, uri ->
                    val picked = readPicked(context, uri)
                    // When the uri can't be read, the label falls back to the uri's last path
                    // segment, or empty.
                    val label = picked?.name ?: uri.lastPathSegment.orEmpty()
                    // Determinate progress counts the file we're on ("1 of 4"), refreshed per file.
                    progressState.value =
                        context.getString(R.string.documents_upload_progress, index + 1, action.uris.size, label)
                    // An unreadable uri becomes a Failure without any upload attempt, and the loop
                    // moves on to the next file.
                    val result = if (picked == null) {
                        ApiResult.Failure(context.getString(R.string.documents_read_failed))
                    } else {
                        uploader.uploadEncrypted(picked.bytes, picked.name, picked.mimeType, secret)
                    }
                    if (result is ApiResult.Failure) failures += "$label: ${result.message}"
                }
                progressState.value = null
                // On partial failure the list is reloaded here, because a Failure outcome skips
                // the reload after the IO block even though some files may have uploaded.
                if (failures.isEmpty()) {
                    ApiResult.Success(Unit)
                } else {
                    // Continue-on-error bulk ingest: report per-file failures without aborting the batch.
                    reload(repository, resultState, storageUsageState)
                    // Succeeded count is picked minus failed, e.g. 4 picked with 1 failure gives 3
                    // and 1, followed by the failure lines joined with newlines.
                    ApiResult.Failure(
                        context.getString(
                            R.string.documents_upload_summary,
                            action.uris.size - failures.size,
                            failures.size,
                            failures.joinToString("\n"),
                        ),
                    )
                }
            }

            is PendingAction.Replace -> {
                val picked = readPicked(context, action.uri)
                if (picked == null) {
                    ApiResult.Failure(context.getString(R.string.documents_read_failed))
                } else {
                    uploader.replaceEncrypted(action.documentId, picked.bytes, picked.name, picked.mimeType, secret)
                }
            }

            is PendingAction.SaveAll -> {
                // The batch covers exactly the summaries passed in as documents.
                val ids = documents.map { it.documentId }
                // createDocument needs a parent document uri, so the picked tree uri is resolved
                // to the document uri of its root.
                val treeRoot = DocumentsContract.buildDocumentUriUsingTree(
                    action.tree,
                    DocumentsContract.getTreeDocumentId(action.tree),
                )
                // Counts finished callbacks so progress reads e.g. "3 of 10" whether that file
                // saved or not.
                var done = 0
                // Bulk save-to-folder with continue-on-error: write each decrypted file (its own MIME) into
                // the picked folder and report per-file success/failure without aborting the batch.
                val report = downloader.downloadManyDecrypted(ids, secret) { decrypted ->
                    done++
                    progressState.value =
                        context.getString(R.string.documents_save_all_progress, done, ids.size)
                    // Any exception while creating or writing the file counts as false for that
                    // file; a null uri or stream returns false early from the callback.
                    runCatching {
                        val fileUri = DocumentsContract.createDocument(
                            context.contentResolver,
                            treeRoot,
                            decrypted.mimeType ?: "application/octet-stream",
                            decrypted.title,
                        ) ?: return@downloadManyDecrypted false
                        context.contentResolver.openOutputStream(fileUri)?.use { it.write(decrypted.bytes) }
                            ?: return@downloadManyDecrypted false
                        true
                    }.getOrDefault(false)
                }
                progressState.value = null
                // A failure of the whole download passes through unchanged; a success with failed
                // entries becomes a Failure carrying the saved and failed counts.
                when (report) {
                    is ApiResult.Failure -> report
                    is ApiResult.Success -> if (report.value.failed.isEmpty()) {
                        ApiResult.Success(Unit)
                    } else {
                        ApiResult.Failure(
                            context.getString(R.string.documents_save_all_summary, report.value.saved, report.value.failed.size),
                        )
                    }
                }
            }
        }
    }

    when (outcome) {
        is ApiResult.Failure -> messageState.value = outcome.message
        is ApiResult.Success -> {
            // Clears any message left over from an earlier failed action.
            messageState.value = null
            // A reveal stages the decrypted bytes for viewing; mutations refresh the list.
            if (action is PendingAction.Open) openedState.value = DecryptedDocument(action.title, action.mimeType, outcome.value as ByteArray)
            else reload(repository, resultState, storageUsageState)
        }
    }
    // Cleared last, after result state is updated, so a new action can't start before this one's
    // outcome is shown.
    busyState.value = false
}
