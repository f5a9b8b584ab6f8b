/*
 * Runs one remote action in the background, shows its outcome as status text, and refreshes the
 * object's linked data only when the action succeeds. The caller passes the action as a suspend
 * lambda plus the success message. Most of the state holders and lookup values are not read here;
 * they are handed unchanged to loadLinks for the refresh.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.DocumentRoleDto
import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse
import com.melredor.android.feature.legacy.LegacyGraph
import com.melredor.android.feature.legacy.LegacyInstitutionResponse
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Runs a legacy request on the IO dispatcher, publishes its status,
// and reloads the linked data when the request succeeded.
internal fun act(
    scope: CoroutineScope,
    status: MutableState<String?>,
    loading: MutableState<Boolean>,
    repository: LegacyObjectRepository,
    row: LegacyObjectResponse,
    relationships: MutableState<List<LegacyRelationshipResponse>>,
    documentLinks: MutableState<List<LegacyDocumentLinkResponse>>,
    missingRoles: MutableState<List<DocumentRoleDto>>,
    deliveries: MutableState<List<LegacyMessageDeliveryResponse>>,
    maxAttempts: MutableState<Int?>,
    institutions: MutableState<List<LegacyInstitutionResponse>>,
    allObjects: List<LegacyObjectResponse>,
    titles: Map<String, String>,
    viaPerson: String,
    viaDocument: String,
    neighbours: MutableState<List<LegacyGraph.NeighbourObject>>,
    success: String,
    call: suspend () -> ApiResult<*>,
) {
    // launch returns at once, so act never waits for the request or the refresh.
    scope.launch {
        // Only the call itself runs on the IO dispatcher; the code after it resumes in the scope's
        // own context, where the state writes happen.
        val result = withContext(Dispatchers.IO) { call() }
        // The status is written before any reload starts; on failure it shows the result's message
        // text as is.
        status.value = when (result) {
            is ApiResult.Success -> success
            is ApiResult.Failure -> result.message
        }
        // A Failure skips the reload, so the lists already loaded stay unchanged.
        if (result is ApiResult.Success) {
            loadLinks(
                loading,
                repository,
                row,
                relationships,
                documentLinks,
                missingRoles,
                deliveries,
                maxAttempts,
                institutions,
                allObjects,
                titles,
                viaPerson,
                viaDocument,
                neighbours,
            )
        }
    }
}
