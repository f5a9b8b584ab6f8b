/*
 * Shows one legacy object by loading the whole object graph in a keyed effect, finding the object
 * by id, and then fetching its relationships, document links, missing roles, deliveries,
 * institutions and graph neighbours. All results live in Compose state keyed on objectId, so
 * opening another object starts from fresh state. Titles are decrypted with the content engine
 * first and handed to the neighbour lookup. Fetch failures mostly leave the affected state
 * unchanged instead of raising an error.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.DocumentRoleDto
import com.melredor.android.feature.legacy.LegacyDocumentLinkResponse
import com.melredor.android.feature.legacy.LegacyGraph
import com.melredor.android.feature.legacy.LegacyInstitutionResponse
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun LegacyObjectDetail(
    objectId: String,
    actor: AuthenticatedActor,
    repository: LegacyObjectRepository,
    modifier: Modifier = Modifier,
    contentEngine: ContentEngine = UnavailableContentEngine,
    onOpenPerson: (String) -> Unit = {},
    onOpenDocument: (String) -> Unit = {},
    onOpenObject: (String) -> Unit = {},
) {
    val owner = AndroidUuidPolicy.parseSessionUuid(actor.token)
    // loading and refreshSerial use rememberSaveable, so they survive configuration changes; the
    // other values are rebuilt by the effect.
    var loading by rememberSaveable(objectId) { mutableStateOf(true) }
    var error by remember(objectId) { mutableStateOf<String?>(null) }
    var success by remember(objectId) { mutableStateOf<String?>(null) }
    var object_ by remember(objectId) { mutableStateOf<LegacyObjectResponse?>(null) }
    var relationships by remember(objectId) { mutableStateOf<List<LegacyRelationshipResponse>>(emptyList()) }
    var documentLinks by remember(objectId) { mutableStateOf<List<LegacyDocumentLinkResponse>>(emptyList()) }
    var missingRoles by remember(objectId) { mutableStateOf<List<DocumentRoleDto>>(emptyList()) }
    var deliveries by remember(objectId) { mutableStateOf<List<LegacyMessageDeliveryResponse>>(emptyList()) }
    var maxAttempts by remember(objectId) { mutableStateOf<Int?>(null) }
    var institutions by remember(objectId) { mutableStateOf<List<LegacyInstitutionResponse>>(emptyList()) }
    var neighbours by remember(objectId) { mutableStateOf<List<LegacyGraph.NeighbourObject>>(emptyList()) }
    // refreshSerial is a key of the LaunchedEffect below, so raising it reruns the whole load.
    var refreshSerial by rememberSaveable(objectId) { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    // stringResource is composable and cannot be called from the suspend loaders, so the labels
    // are resolved here and passed to findNeighbours.
    val viaPerson = stringResource(R.string.legacy_via_person)
    val viaDocument = stringResource(R.string.legacy_via_document)

    // Loads the object's links on the IO dispatcher, then resolves its neighbours from them.
    suspend fun loadLinks(response: LegacyObjectResponse, allObjects: List<LegacyObjectResponse>, titles: Map<String, String>) {
        loading = true
        withContext(Dispatchers.IO) {
            (repository.relationships(response.id) as? ApiResult.Success)?.let { relationships = it.value }
            (repository.documents(response.id) as? ApiResult.Success)?.let { documentLinks = it.value }
            (repository.missingDocuments(response.id) as? ApiResult.Success)?.let { missingRoles = it.value }
            // Only families in DELIVERABLE_FAMILIES fetch deliveries; other objects keep an empty
            // delivery list and a null maxAttempts.
            if (response.family in DELIVERABLE_FAMILIES) {
                val loaded = (repository.deliveries(response.id) as? ApiResult.Success)?.value
                loaded?.let { deliveries = it }
                // maxAttempts comes from the first delivery's attempts only; it is null if the
                // delivery call failed, the list is empty, or the attempts call failed.
                maxAttempts = loaded?.firstOrNull()?.let { delivery ->
                    (repository.deliveryAttempts(delivery.id) as? ApiResult.Success)?.value?.maxAttempts
                }
            }
            (repository.institutions() as? ApiResult.Success)?.let { institutions = it.value }
        }
        // This runs after the first block finishes, so findNeighbours sees the relationships and
        // document links just assigned.
        neighbours = withContext(Dispatchers.IO) {
            findNeighbours(
                repository,
                response,
                relationships,
                documentLinks,
                allObjects,
                titles,
                viaPerson,
                viaDocument,
            )
        }
        loading = false
    }

    // A change to objectId or refreshSerial cancels the running load and starts a new one.
    LaunchedEffect(objectId, refreshSerial) {
        loading = true
        var titles = emptyMap<String, String>()
        withContext(Dispatchers.IO) {
            val (loaded, firstError) = repository.allObjectsForGraph()
            // Any error from the graph load stops the load here: no titles are decrypted and no
            // object is looked up.
            if (firstError != null) {
                error = firstError.toUiMessage()
            } else {
                loaded.forEach { rememberedTitle ->
                    runCatching {
                        val plain = contentEngine.decryptString(rememberedTitle.blob.ownerUserId, rememberedTitle.blob.toEnvelope())
                        // The title is the first non-blank line, trimmed; for "\n  Deed \nbody" it
                        // is "Deed". A decrypt failure or an all-blank text adds no entry to the
                        // map.
                        rememberedTitle.object_.id to plain.lineSequence().firstOrNull(String::isNotBlank).orEmpty().trim().takeIf(String::isNotEmpty)
                    }.fold(onSuccess = { it }, onFailure = { null })?.let { (id, title) -> title?.let { titles = titles + (id to it) } }
                }
                // The object is picked from the graph list by id rather than fetched on its own.
                object_ = loaded.firstOrNull { it.object_.id == objectId }?.object_
                if (object_ == null) error = "Legacy object not found."
                // The full object list and title map are passed on so neighbours can be resolved
                // and labelled.
                object_?.let { loadLinks(it, loaded.map { rememberedTitle -> rememberedTitle.object_ }, titles) }
            }
            loading = false
        }
        if (object_ == null) loading = false
    }
}
