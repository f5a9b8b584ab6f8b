/*
 * Validates a new legacy vault object from Compose form state, saves it, uploads any attachments
 * and refreshes the list. Calling the action validates synchronously first. Any errors go into
 * errorsState and stop the save. Otherwise a coroutine in the given scope builds the request,
 * creates the object on the IO dispatcher, syncs reminders, uploads attachments, sets a status
 * message, clears the form and reloads. savingState is cleared either when creation fails or after
 * the reload.
 */
package com.melredor.android.ui.legacy

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.melredor.android.core.documents.DocumentUploader
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyFieldRules
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements () -> Unit, so the instance itself can serve as a plain click callback; every form
 * and list value arrives as a MutableState that the action reads and writes.
 */
internal class LegacyVaultSaveAction(
    private val selected: LegacyTypeDefinitionDto,
    private val nameRequired: String,
    private val attachRoleRequired: String,
    private val attachPassphraseRequired: String,
    private val dek: ByteArray?,
    private val scope: CoroutineScope,
    private val countryState: MutableState<String>,
    private val valuesState: MutableState<Map<String, Any?>>,
    private val titleState: MutableState<String>,
    private val attachmentsState: MutableState<List<Uri>>,
    private val attachRoleState: MutableState<String?>,
    private val attachPassphraseState: MutableState<String>,
    private val errorsState: MutableState<Map<String, String>>,
    private val statusState: MutableState<String?>,
    private val savingState: MutableState<Boolean>,
    private val uploader: DocumentUploader?,
    private val addedMessage: String,
    private val attachedMessage: String,
    private val attachFailedMessage: String,
    private val repository: LegacyObjectRepository,
    private val context: Context,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val definitionsState: MutableState<List<LegacyTypeDefinitionDto>>,
    private val rowsState: MutableState<List<LegacyObjectResponse>>,
) : () -> Unit {
    override fun invoke() {
        // Field errors from LegacyFieldRules are copied into a mutable map so that the form-level
        // keys __title and __attach can be added beside them.
        var value = LegacyFieldRules.validate(selected, countryState.value, valuesState.value).toMutableMap()
        if (titleState.value.isBlank()) value["__title"] = nameRequired
        if (attachmentsState.value.isNotEmpty() && attachRoleState.value == null) value["__attach"] = attachRoleRequired
        // When both attachment checks fail, this assignment runs last, so the passphrase message
        // is the one kept under __attach.
        if (attachmentsState.value.isNotEmpty() && attachPassphraseState.value.isBlank()) value["__attach"] = attachPassphraseRequired
        errorsState.value = value
        val write = dek
        // Any error, or a null dek, ends here before savingState changes; with a null dek and no
        // errors, nothing is saved and no message is set.
        if (value.isNotEmpty() || write == null) {
            // Attachment problems have no field of their own, so they are shown as the status line.
            value["__attach"]?.let { statusState.value = it }
            return
        }
        savingState.value = true
        statusState.value = null
        scope.launch {
            val request = buildRequest(selected, countryState.value, titleState.value, valuesState.value, write)
            // Creation runs on Dispatchers.IO; any result other than Success stops the flow, and
            // only a Failure puts its message into the status line.
            val created = withContext(Dispatchers.IO) { LegacyVaultObjectResult(repository, request)() }
            if (created !is ApiResult.Success) {
                (created as? ApiResult.Failure)?.let { statusState.value = it.message }
                savingState.value = false
                return@launch
            }
            // Reminders are synced only after a successful create, using the created value and the
            // same key.
            withContext(Dispatchers.IO) { repository.syncReminders(selected, created.value, titleState.value, write) }
            val role = attachRoleState.value
            // Uploads need an uploader, a chosen role and at least one file; otherwise the failure
            // count is 0.
            val failures = if (uploader != null && role != null && attachmentsState.value.isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    LegacyVaultUploadCount(
                        attachmentsState,
                        context,
                        uploader,
                        attachPassphraseState,
                        repository,
                        created,
                        role,
                    )()
                }
            } else 0
            // With 3 files and 1 failure, attachFailedMessage is formatted with 1 and 3; the list
            // size is read before the list is cleared below.
            statusState.value = when {
                attachmentsState.value.isEmpty() -> addedMessage
                failures == 0 -> attachedMessage
                else -> String.format(attachFailedMessage, failures, attachmentsState.value.size)
            }
            // The form is cleared after any successful create, whatever the upload outcome;
            // country and role keep their values.
            titleState.value = ""
            valuesState.value = emptyMap()
            attachmentsState.value = emptyList()
            attachPassphraseState.value = ""
            // The list is reloaded before savingState returns to false.
            reload(loadingState, errorState, repository, definitionsState, rowsState)
            savingState.value = false
        }
    }
}
