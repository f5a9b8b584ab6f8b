/*
 * Saves an edited legacy object by building an update request from the form state and sending it
 * on the IO dispatcher. On success it syncs reminders, leaves edit mode and shows the saved
 * message; on failure it shows the server's message. It never sets saving to true, and clears it
 * once the update returns.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveLegacyObject(
    definition: LegacyTypeDefinitionDto,
    dek: ByteArray,
    row: LegacyObjectResponse,
    savedMessage: String,
    onChanged: () -> Unit,
    country: MutableState<String>,
    title: MutableState<String>,
    values: MutableState<Map<String, Any?>>,
    notes: MutableState<String>,
    institutionId: MutableState<String?>,
    repository: LegacyObjectRepository,
    saving: MutableState<Boolean>,
    editing: MutableState<Boolean>,
    status: MutableState<String?>,
) {
    // The selected institution replaces whatever institutionId buildRequest put in the request.
    val request = buildRequest(definition, country.value.orEmpty(), title.value.orEmpty(), values.value, dek, notes.value.orEmpty(), row)
        .copy(institutionId = institutionId.value)
    val result = withContext(Dispatchers.IO) { repository.update(row.id, request) }
    // Saving ends whatever the outcome.
    saving.value = false
    when (result) {
        is ApiResult.Success -> {
            // Reminders are synced from the object the server returned, and the sync's result is
            // not checked, so editing still ends and the saved message still shows.
            withContext(Dispatchers.IO) { repository.syncReminders(definition, result.value, title.value, dek) }
            editing.value = false
            status.value = savedMessage
            onChanged()
        }

        is ApiResult.Failure -> {
            status.value = result.message
        }
    }
}
