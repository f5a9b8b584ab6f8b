/*
 * Wraps the legacy-object server API. Each public method fills one MelreDorApiRequest with an
 * endpoint from MelreDorEndpointCatalog.Legacy and the expected response class. Where the call
 * needs them, it also adds a parameterized list type, query parameters or a JSON body from a
 * prebuilt adapter, then hands the request to apiClient.execute. The only shared state is the set
 * of list types and request adapters built once at construction; no method changes it, so calls
 * need no set order. syncReminders is the one method that sends no request: it forwards to the
 * optional LegacyReminderSync and yields null when none was supplied.
 */
package com.melredor.android.feature.legacy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Thin mapping from each legacy-object operation to one MelreDorApiClient.execute call. Nothing is
 * cached, retried or validated here, so every method returns whatever ApiResult the client
 * produces, failures included. The default Moshi adds KotlinJsonAdapterFactory so the Kotlin
 * request classes can be serialized by reflection; a Moshi passed in replaces it entirely, and
 * these adapters are then built from that instance.
 */
class LegacyObjectRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
    private val reminderSync: LegacyReminderSync? = null,
) {
    /**
     * Because of type erasure, responseType = List::class.java cannot say what the list holds.
     * Each list endpoint therefore also passes one of these parameterized types as responseParameterizedType,
     * and it must name the same element class as the method's return type. Built once per
     * repository and shared by every call.
     */
    private val definitionListType = Types.newParameterizedType(
        List::class.java,
        LegacyTypeDefinitionDto::class.java,
    )
    /**
     * Shared by list, listDueBetween and objectsForDocument, the three calls whose response is a
     * list of plain legacy objects.
     */
    private val objectListType = Types.newParameterizedType(
        List::class.java,
        LegacyObjectResponse::class.java,
    )
    /**
     * Shared by relationships and relationshipsForParty, which decode the same element class from
     * an object-scoped and a party-scoped endpoint.
     */
    private val relationshipListType = Types.newParameterizedType(
        List::class.java,
        LegacyRelationshipResponse::class.java,
    )
    /**
     * Used only by documents; linkDocument returns a single LegacyDocumentLinkResponse and needs
     * no parameterized type.
     */
    private val documentLinkListType = Types.newParameterizedType(
        List::class.java,
        LegacyDocumentLinkResponse::class.java,
    )
    /**
     * Pairs with missingDocuments, whose list holds DocumentRoleDto entries rather than link
     * responses.
     */
    private val documentRoleListType = Types.newParameterizedType(List::class.java, DocumentRoleDto::class.java)
    private val institutionListType = Types.newParameterizedType(List::class.java, LegacyInstitutionResponse::class.java)
    private val deliveryListType = Types.newParameterizedType(List::class.java, LegacyMessageDeliveryResponse::class.java)
    /**
     * Pairs with digitalSuccessionPlan, the only call returning DigitalSuccessionEntry elements.
     */
    private val successionListType = Types.newParameterizedType(List::class.java, DigitalSuccessionEntry::class.java)
    private val objectLinkListType = Types.newParameterizedType(List::class.java, LegacyObjectLinkResponse::class.java)
    /**
     * Pairs with duplicates; merge then takes a LegacyMergeRequest and returns a single object,
     * not a group.
     */
    private val duplicateGroupListType = Types.newParameterizedType(List::class.java, LegacyDuplicateGroupResponse::class.java)
    /**
     * Pairs with importBatch; confirmImport afterwards returns a LegacyObjectResponse, not this
     * result type.
     */
    private val importResultListType = Types.newParameterizedType(List::class.java, LegacyObjectImportResult::class.java)
    /**
     * All nine request adapters come from the constructor's moshi, so a custom instance must be
     * able to serialize every request class. Moshi throws when it cannot build an adapter, so such
     * a gap fails construction of the repository rather than a later call.
     */
    private val objectRequestAdapter = moshi.adapter(LegacyObjectRequest::class.java)
    private val batchImportAdapter = moshi.adapter(LegacyObjectBatchImportRequest::class.java)
    /**
     * Shared by addRelationship and updateRelationship, which send the same request shape to
     * different endpoints.
     */
    private val relationshipRequestAdapter = moshi.adapter(LegacyRelationshipRequest::class.java)
    private val documentLinkRequestAdapter = moshi.adapter(LegacyDocumentLinkRequest::class.java)
    /**
     * Shared by addDelivery and updateDelivery, which differ only in whether an object id or a
     * delivery id picks the endpoint.
     */
    private val deliveryRequestAdapter = moshi.adapter(LegacyMessageDeliveryRequest::class.java)
    /**
     * Shared by createInstitution and updateInstitution.
     */
    private val institutionRequestAdapter = moshi.adapter(LegacyInstitutionRequest::class.java)
    private val acknowledgementAdapter = moshi.adapter(LegacyDeliveryAcknowledgementRequest::class.java)
    private val objectLinkRequestAdapter = moshi.adapter(LegacyObjectLinkRequest::class.java)
    private val mergeRequestAdapter = moshi.adapter(LegacyMergeRequest::class.java)

    /**
     * List endpoints pass List::class.java as responseType plus definitionListType; leaving out
     * the second argument would leave the element class unknown to the decoder.
     */
    fun typeDefinitions(): ApiResult<List<LegacyTypeDefinitionDto>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.typeDefinitions,
            responseType = List::class.java,
            responseParameterizedType = definitionListType,
        ),
    )

    /**
     * typeKey only feeds the catalog's endpoint builder; no query parameters or body are sent.
     */
    fun typeDefinition(typeKey: String): ApiResult<LegacyTypeDefinitionDto> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.typeDefinition(typeKey),
            responseType = LegacyTypeDefinitionDto::class.java,
        ),
    )

    /**
     * fromVersion travels as a string query parameter, for example 3 becomes "3". typeKey is
     * placed by the endpoint builder, and the reply uses the same element type as typeDefinitions.
     */
    fun upgradePath(typeKey: String, fromVersion: Int): ApiResult<List<LegacyTypeDefinitionDto>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Legacy.upgradePath(typeKey),
                responseType = List::class.java,
                responseParameterizedType = definitionListType,
                queryParameters = mapOf("fromVersion" to fromVersion.toString()),
            ),
        )

    /**
     * Single-object fetch, so responseType alone is enough; no parameterized type is needed.
     */
    fun institution(id: String): ApiResult<LegacyInstitutionResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.institution(id),
            responseType = LegacyInstitutionResponse::class.java,
        ),
    )

    /**
     * Unfiltered list of all objects, decoded with objectListType.
     */
    fun list(): ApiResult<List<LegacyObjectResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.objects,
            responseType = List::class.java,
            responseParameterizedType = objectListType,
        ),
    )

    /**
     * from and to reach the request twice: they are arguments to Legacy.due and are also put into
     * queryParameters under the keys "from" and "to". Both are passed as given, with no parsing or
     * ordering check here, so a reversed or malformed range goes to the server unchanged.
     */
    fun listDueBetween(from: String, to: String): ApiResult<List<LegacyObjectResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.due(from, to),
            responseType = List::class.java,
            responseParameterizedType = objectListType,
            queryParameters = mapOf("from" to from, "to" to to),
        ),
    )

    /**
     * No arguments; the list is decoded with successionListType.
     */
    fun digitalSuccessionPlan(): ApiResult<List<DigitalSuccessionEntry>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.digitalSuccessionPlan,
            responseType = List::class.java,
            responseParameterizedType = successionListType,
        ),
    )

    fun get(id: String): ApiResult<LegacyObjectResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.item(id),
            responseType = LegacyObjectResponse::class.java,
        ),
    )

    /**
     * The body is serialized before execute is called, so anything toJson throws escapes this
     * method instead of becoming an ApiResult.
     */
    fun create(request: LegacyObjectRequest): ApiResult<LegacyObjectResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.create,
            responseType = LegacyObjectResponse::class.java,
            bodyJson = objectRequestAdapter.toJson(request),
        ),
    )

    /**
     * Shares objectRequestAdapter with create; the id selects the target through the endpoint, not
     * through the body.
     */
    fun update(id: String, request: LegacyObjectRequest): ApiResult<LegacyObjectResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.update(id),
            responseType = LegacyObjectResponse::class.java,
            bodyJson = objectRequestAdapter.toJson(request),
        ),
    )

    /** After a create or update: brings [saved]'s reminders in step with its dates, titled from [title] under [dek]. */
    fun syncReminders(definition: LegacyTypeDefinitionDto, saved: LegacyObjectResponse, title: String, dek: ByteArray?) =
        reminderSync?.sync(definition, saved.id, title, saved.primaryDate, saved.secondaryDate, dek)

    /**
     * The whole batch goes in one request body, and the reply is decoded as a list using
     * importResultListType.
     */
    fun importBatch(request: LegacyObjectBatchImportRequest): ApiResult<List<LegacyObjectImportResult>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.`import`,
            responseType = List::class.java,
            responseParameterizedType = importResultListType,
            bodyJson = batchImportAdapter.toJson(request),
        ),
    )

    /**
     * No body: the id in the endpoint is the only input, and the reply is decoded as a
     * LegacyObjectResponse.
     */
    fun confirmImport(id: String): ApiResult<LegacyObjectResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.confirmImport(id),
            responseType = LegacyObjectResponse::class.java,
        ),
    )

    /**
     * responseType Unit::class.java states that no payload is decoded; every delete-style call
     * below follows the same pattern.
     */
    fun delete(id: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.delete(id),
            responseType = Unit::class.java,
        ),
    )

    /**
     * Relationships of one object, keyed by objectId in the endpoint.
     */
    fun relationships(objectId: String): ApiResult<List<LegacyRelationshipResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.relationships(objectId),
            responseType = List::class.java,
            responseParameterizedType = relationshipListType,
        ),
    )

    /**
     * objectId picks the parent object through the endpoint, while updateRelationship addresses
     * the relationship by its own id.
     */
    fun addRelationship(objectId: String, request: LegacyRelationshipRequest): ApiResult<LegacyRelationshipResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Legacy.addRelationship(objectId),
                responseType = LegacyRelationshipResponse::class.java,
                bodyJson = relationshipRequestAdapter.toJson(request),
            ),
        )

    fun updateRelationship(
        relationshipId: String,
        request: LegacyRelationshipRequest,
    ): ApiResult<LegacyRelationshipResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.updateRelationship(relationshipId),
            responseType = LegacyRelationshipResponse::class.java,
            bodyJson = relationshipRequestAdapter.toJson(request),
        ),
    )

    /**
     * Same element type as relationships, but selected by partyRef instead of an object id.
     */
    fun relationshipsForParty(partyRef: String): ApiResult<List<LegacyRelationshipResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.partyRelationships(partyRef),
            responseType = List::class.java,
            responseParameterizedType = relationshipListType,
        ),
    )

    /**
     * Takes the relationship id, not the owning object's id.
     */
    fun removeRelationship(relationshipId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.removeRelationship(relationshipId),
            responseType = Unit::class.java,
        ),
    )

    /**
     * Links already attached to the object; missingDocuments answers with roles instead and so
     * needs its own list type.
     */
    fun documents(objectId: String): ApiResult<List<LegacyDocumentLinkResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.documents(objectId),
            responseType = List::class.java,
            responseParameterizedType = documentLinkListType,
        ),
    )

    /**
     * Returns DocumentRoleDto entries rather than links, hence documentRoleListType.
     */
    fun missingDocuments(objectId: String): ApiResult<List<DocumentRoleDto>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.missingDocuments(objectId),
            responseType = List::class.java,
            responseParameterizedType = documentRoleListType,
        ),
    )

    /**
     * The reverse lookup of documents: keyed by documentRef, it returns objects and so reuses
     * objectListType.
     */
    fun objectsForDocument(documentRef: String): ApiResult<List<LegacyObjectResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.documentObjects(documentRef),
            responseType = List::class.java,
            responseParameterizedType = objectListType,
        ),
    )

    /**
     * Takes the link id returned by linkDocument or documents, not the object id.
     */
    fun removeDocumentLink(linkId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.removeDocumentLink(linkId),
            responseType = Unit::class.java,
        ),
    )

    /**
     * Unfiltered institution list; institution fetches one by id.
     */
    fun institutions(): ApiResult<List<LegacyInstitutionResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.institutions,
            responseType = List::class.java,
            responseParameterizedType = institutionListType,
        ),
    )

    /**
     * Body built by institutionRequestAdapter, the same adapter updateInstitution uses.
     */
    fun createInstitution(request: LegacyInstitutionRequest): ApiResult<LegacyInstitutionResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.createInstitution,
            responseType = LegacyInstitutionResponse::class.java,
            bodyJson = institutionRequestAdapter.toJson(request),
        ),
    )

    /**
     * objectId goes into the endpoint and the document details into the body; the single created
     * link is returned.
     */
    fun linkDocument(objectId: String, request: LegacyDocumentLinkRequest): ApiResult<LegacyDocumentLinkResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Legacy.linkDocument(objectId),
                responseType = LegacyDocumentLinkResponse::class.java,
                bodyJson = documentLinkRequestAdapter.toJson(request),
            ),
        )

    /**
     * Deliveries of one object, decoded with deliveryListType.
     */
    fun deliveries(objectId: String): ApiResult<List<LegacyMessageDeliveryResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.deliveries(objectId),
            responseType = List::class.java,
            responseParameterizedType = deliveryListType,
        ),
    )

    /**
     * The object is named by the endpoint; updateDelivery instead names the delivery itself.
     */
    fun addDelivery(
        objectId: String,
        request: LegacyMessageDeliveryRequest,
    ): ApiResult<LegacyMessageDeliveryResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.addDelivery(objectId),
            responseType = LegacyMessageDeliveryResponse::class.java,
            bodyJson = deliveryRequestAdapter.toJson(request),
        ),
    )

    fun updateDelivery(
        deliveryId: String,
        request: LegacyMessageDeliveryRequest,
    ): ApiResult<LegacyMessageDeliveryResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.updateDelivery(deliveryId),
            responseType = LegacyMessageDeliveryResponse::class.java,
            bodyJson = deliveryRequestAdapter.toJson(request),
        ),
    )

    /**
     * Decodes no payload, unlike markRecipientUnavailable, expireDelivery and markDelivered, which
     * each return the updated LegacyMessageDeliveryResponse.
     */
    fun revokeDelivery(deliveryId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.revokeDelivery(deliveryId),
            responseType = Unit::class.java,
        ),
    )

    /**
     * Bodiless state change; deliveryId in the endpoint is the only input.
     */
    fun markRecipientUnavailable(deliveryId: String): ApiResult<LegacyMessageDeliveryResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Legacy.markRecipientUnavailable(deliveryId),
                responseType = LegacyMessageDeliveryResponse::class.java,
            ),
        )

    /**
     * The only delivery state change that carries a body, serialized with acknowledgementAdapter.
     */
    fun acknowledgeDelivery(
        deliveryId: String,
        request: LegacyDeliveryAcknowledgementRequest,
    ): ApiResult<LegacyMessageDeliveryResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.acknowledgeDelivery(deliveryId),
            responseType = LegacyMessageDeliveryResponse::class.java,
            bodyJson = acknowledgementAdapter.toJson(request),
        ),
    )

    /**
     * Bodiless, like markRecipientUnavailable and markDelivered.
     */
    fun expireDelivery(deliveryId: String): ApiResult<LegacyMessageDeliveryResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Legacy.expireDelivery(deliveryId),
                responseType = LegacyMessageDeliveryResponse::class.java,
            ),
        )

    /**
     * Returns a single LegacyDeliveryAttemptStateResponse, not a list, so no parameterized type is
     * given.
     */
    fun deliveryAttempts(deliveryId: String): ApiResult<LegacyDeliveryAttemptStateResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Legacy.deliveryAttempts(deliveryId),
                responseType = LegacyDeliveryAttemptStateResponse::class.java,
            ),
        )

    /**
     * Bodiless; the reply is the delivery after the change.
     */
    fun markDelivered(deliveryId: String): ApiResult<LegacyMessageDeliveryResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Legacy.markDelivered(deliveryId),
                responseType = LegacyMessageDeliveryResponse::class.java,
            ),
        )

    /**
     * The id selects the institution through the endpoint; the body comes from the adapter shared
     * with createInstitution.
     */
    fun updateInstitution(
        id: String,
        request: LegacyInstitutionRequest,
    ): ApiResult<LegacyInstitutionResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.updateInstitution(id),
            responseType = LegacyInstitutionResponse::class.java,
            bodyJson = institutionRequestAdapter.toJson(request),
        ),
    )

    /**
     * Decodes no payload, like delete and the other remove calls.
     */
    fun deleteInstitution(id: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.deleteInstitution(id),
            responseType = Unit::class.java,
        ),
    )

    /**
     * Links of one object, decoded with objectLinkListType.
     */
    fun objectLinks(objectId: String): ApiResult<List<LegacyObjectLinkResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.objectLinks(objectId),
            responseType = List::class.java,
            responseParameterizedType = objectLinkListType,
        ),
    )

    /**
     * objectId goes into the endpoint and the link details into the body.
     */
    fun addObjectLink(objectId: String, request: LegacyObjectLinkRequest): ApiResult<LegacyObjectLinkResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Legacy.addObjectLink(objectId),
                responseType = LegacyObjectLinkResponse::class.java,
                bodyJson = objectLinkRequestAdapter.toJson(request),
            ),
        )

    /**
     * Takes the link id, not an object id.
     */
    fun removeObjectLink(linkId: String): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.removeObjectLink(linkId),
            responseType = Unit::class.java,
        ),
    )

    /**
     * depth is clamped before it reaches the endpoint builder: 0 or any negative value becomes 1,
     * 7 becomes 4, and the default 2 passes unchanged.
     */
    fun objectGraph(objectId: String, depth: Int = 2): ApiResult<LegacyObjectGraphResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.objectGraph(objectId, depth.coerceIn(1, 4)),
            responseType = LegacyObjectGraphResponse::class.java,
        ),
    )

    /**
     * No arguments; the whole response is one LegacyWealthMapResponse object.
     */
    fun wealthMap(): ApiResult<LegacyWealthMapResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.wealthMap,
            responseType = LegacyWealthMapResponse::class.java,
        ),
    )

    /**
     * Duplicate groups, decoded with duplicateGroupListType; feeds the choice of keepObjectId for
     * merge.
     */
    fun duplicates(): ApiResult<List<LegacyDuplicateGroupResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.duplicates,
            responseType = List::class.java,
            responseParameterizedType = duplicateGroupListType,
        ),
    )

    /**
     * keepObjectId is placed by the endpoint and the rest of the merge goes in the body; the reply
     * is decoded as a single LegacyObjectResponse.
     */
    fun merge(keepObjectId: String, request: LegacyMergeRequest): ApiResult<LegacyObjectResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Legacy.merge(keepObjectId),
                responseType = LegacyObjectResponse::class.java,
                bodyJson = mergeRequestAdapter.toJson(request),
            ),
        )

    /**
     * No arguments; the report is a single object rather than a list, so responseType alone
     * suffices.
     */
    fun conflicts(): ApiResult<LegacyConflictReport> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.Legacy.conflicts,
            responseType = LegacyConflictReport::class.java,
        ),
    )
}
