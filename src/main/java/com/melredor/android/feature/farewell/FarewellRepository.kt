/*
 * Keeps an owner's farewell messages as encrypted letter objects in the legacy object store, with
 * one delivery row per delivery condition, and maps them back into plain farewell responses on
 * read. Every public call first checks the active owner session through withRequestedOwner, and
 * list, create and migration also need the vault master key, which serves as the data key for
 * field encryption. Writes go object first and then deliveries, and reads fetch objects and then
 * each object's deliveries. Migration reads historical plaintext farewells, re-creates each one
 * encrypted and then marks the old record with the new object id.
 */
package com.melredor.android.feature.farewell

import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.melredor.android.feature.auth.OperationResponse
import com.melredor.android.feature.legacy.LegacyMessageDeliveryRequest
import com.melredor.android.feature.legacy.LegacyMessageDeliveryResponse
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The legacy repository shares apiClient and moshi with this class by default, and masterKey is a
 * function so the vault key is read fresh on each call rather than captured at construction.
 */
class FarewellRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
    private val legacyRepository: LegacyObjectRepository = LegacyObjectRepository(apiClient, moshi),
    private val masterKey: () -> ByteArray? = VaultMasterKeyProvider::masterKey,
) {

    /**
     * Runtime List<FarewellMessageResponse> type, needed because the plaintext list endpoint is
     * decoded with a generic response type.
     */
    private val listType = Types.newParameterizedType(List::class.java, FarewellMessageResponse::class.java)
    /**
     * Serializes the hidden fields to JSON before encryption and parses them back after
     * decryption, so the same adapter must be used on both sides.
     */
    private val fieldsAdapter = moshi.adapter(FarewellFields::class.java)
    private val markerAdapter = moshi.adapter(FarewellMigrationMarkerRequest::class.java)

    fun list(userId: String): ApiResult<List<FarewellMessageResponse>> =
        withRequestedOwner(userId) {
            // The vault check runs before any network call, so a locked vault fails without
            // touching the server.
            val dek = unlockedDek() ?: return@withRequestedOwner vaultLocked()
            // Issues one deliveries request per letter after the object list, and the first
            // failing delivery fetch aborts the whole list.
            when (val objects = legacyRepository.list()) {
                is ApiResult.Failure -> objects
                is ApiResult.Success -> {
                    // Only objects whose typeKey is LETTER_TYPE are kept; createdAt is compared as
                    // a string, and a null value becomes empty so that entry sorts last.
                    val rows = objects.value
                        .filter { it.typeKey == LETTER_TYPE }
                        .map { objectRow ->
                            when (val deliveries = legacyRepository.deliveries(objectRow.id)) {
                                is ApiResult.Failure -> return@withRequestedOwner deliveries
                                is ApiResult.Success -> objectRow.toFarewell(deliveries.value, dek)
                            }
                        }
                        .sortedByDescending { it.createdAt.orEmpty() }
                    ApiResult.Success(rows)
                }
            }
        }

    fun create(userId: String, request: FarewellMessageRequest): ApiResult<FarewellMessageResponse> =
        withRequestedOwner(userId) {
            val dek = unlockedDek() ?: return@withRequestedOwner vaultLocked()
            createEncrypted(request, dek)
        }

    /**
     * Deletion does not need the vault key because nothing is decrypted.
     */
    fun delete(userId: String, id: String): ApiResult<OperationResponse> =
        withRequestedOwner(userId) {
            // Deliveries are revoked one by one before the object is removed; a failure stops at
            // that delivery, so earlier revocations stay in place and the object is kept.
            when (val deliveries = legacyRepository.deliveries(id)) {
                is ApiResult.Failure -> return@withRequestedOwner deliveries
                is ApiResult.Success -> deliveries.value.forEach { delivery ->
                    when (val revoked = legacyRepository.revokeDelivery(delivery.id)) {
                        is ApiResult.Failure -> return@withRequestedOwner revoked
                        is ApiResult.Success -> Unit
                    }
                }
            }
            when (val removed = legacyRepository.delete(id)) {
                is ApiResult.Failure -> removed
                is ApiResult.Success -> ApiResult.Success(OperationResponse(success = true))
            }
        }

    /**
     * Passes the session's own id, so the owner match in withRequestedOwner always succeeds when a
     * session exists.
     */
    fun listCurrentOwner(): ApiResult<List<FarewellMessageResponse>> =
        withOwnerId { ownerId -> list(ownerId) }

    fun createCurrentOwner(request: FarewellMessageRequest): ApiResult<FarewellMessageResponse> =
        withOwnerId { ownerId -> create(ownerId, request) }

    fun deleteCurrentOwner(id: String): ApiResult<OperationResponse> =
        withOwnerId { ownerId -> delete(ownerId, id) }

    fun migrateHistoricalPlaintext(userId: String): ApiResult<List<FarewellMessageResponse>> =
        withRequestedOwner(userId) { owner ->
            val dek = unlockedDek() ?: return@withRequestedOwner vaultLocked()
            // Reads the old plaintext farewells from the farewell endpoint, not from the legacy
            // object store.
            val historical = when (val legacy = legacyPlaintextFarewells(owner)) {
                is ApiResult.Failure -> return@withRequestedOwner legacy
                is ApiResult.Success -> legacy.value
            }
            // Each farewell is re-created encrypted and then marked, in order; a failure returns
            // at once, and farewells already processed stay created and marked.
            val migrated = historical.map { farewell ->
                val response = when (val created = createEncrypted(farewell.toRequest(), dek)) {
                    is ApiResult.Failure -> return@withRequestedOwner created
                    is ApiResult.Success -> created.value
                }
                // The marker links the old farewell id to the new legacy object id.
                when (val marked = markHistoricalMigration(owner, farewell.id, response.id)) {
                    is ApiResult.Failure -> return@withRequestedOwner marked
                    is ApiResult.Success -> Unit
                }
                response
            }
            ApiResult.Success(migrated)
        }

    fun migrateHistoricalPlaintextCurrentOwner(): ApiResult<List<FarewellMessageResponse>> =
        withOwnerId { ownerId -> migrateHistoricalPlaintext(ownerId) }

    /**
     * The report comes straight from the server and needs no vault key.
     */
    fun migrationReport(userId: String): ApiResult<FarewellMigrationReport> =
        withRequestedOwner(userId) { owner ->
            apiClient.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.Farewells.migrationReport(owner),
                    responseType = FarewellMigrationReport::class.java,
                ),
            )
        }

    fun migrationReportCurrentOwner(): ApiResult<FarewellMigrationReport> =
        withOwnerId { ownerId -> migrationReport(ownerId) }

    private fun legacyPlaintextFarewells(ownerId: String): ApiResult<List<FarewellMessageResponse>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Farewells.list(ownerId),
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    private fun markHistoricalMigration(
        ownerId: String,
        farewellId: String,
        legacyObjectId: String,
    ): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Farewells.markMigration(ownerId, farewellId),
                responseType = Unit::class.java,
                bodyJson = markerAdapter.toJson(FarewellMigrationMarkerRequest(legacyObjectId)),
            ),
        )

    /**
     * Creates the letter object first, because deliveries are attached by its id.
     */
    private fun createEncrypted(
        request: FarewellMessageRequest,
        dek: ByteArray,
    ): ApiResult<FarewellMessageResponse> =
        when (val objectResult = legacyRepository.create(request.toLegacyObjectRequest(dek))) {
            is ApiResult.Failure -> objectResult
            is ApiResult.Success<LegacyObjectResponse> -> {
                val created = objectResult.value
                val deliveryRows = mutableListOf<LegacyMessageDeliveryResponse>()
                // On a delivery failure the object is deleted, the result of that delete is
                // ignored, and the delivery failure is returned.
                request.toDeliveryRequests(dek).forEach { deliveryRequest ->
                    when (val delivery = legacyRepository.addDelivery(created.id, deliveryRequest)) {
                        is ApiResult.Failure -> {
                            // Roll back the half-created letter when a delivery cannot be attached.
                            legacyRepository.delete(created.id)
                            return@createEncrypted delivery
                        }
                        is ApiResult.Success -> deliveryRows += delivery.value
                    }
                }
                // The response is built from the request's plaintext, with the server supplying
                // only id and timestamps, so no decryption is needed here.
                ApiResult.Success(created.toResponse(request, deliveryRows))
            }
        }

    /**
     * The owner id is the subject of the Owner session's access token; no session or no token
     * gives null.
     */
    private fun ownerId(): String? =
        sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)

    /**
     * A missing owner id becomes an Authentication failure, and block is not run.
     */
    private fun <T> withOwnerId(block: (String) -> ApiResult<T>): ApiResult<T> =
        ownerId()?.let(block) ?: ApiResult.Failure(
            message = "MelreDor owner session is required",
            category = ErrorCategory.Authentication,
        )

    // A blank requested owner means the owner of the active session.
    private fun <T> withRequestedOwner(ownerId: String, block: (String) -> ApiResult<T>): ApiResult<T> =
        withOwnerId { sessionOwnerId ->
            if (ownerId.isBlank() || ownerId == sessionOwnerId) {
                // The block gets the session id, not the requested one, so a blank request such as
                // "" still reaches the server with the real owner id.
                block(sessionOwnerId)
            } else {
                ApiResult.Failure(
                    message = "Requested owner does not match the active MelreDor owner session",
                    category = ErrorCategory.Authentication,
                )
            }
        }

    /**
     * A null key means the vault is locked, and callers turn that into vaultLocked.
     */
    private fun unlockedDek(): ByteArray? = masterKey()

    private fun <T> vaultLocked(): ApiResult<T> =
        ApiResult.Failure(
            message = "Unlock your vault before sealing farewell messages.",
            category = ErrorCategory.Authentication,
        )

    /**
     * The subject becomes the encrypted title, while body, mapped deliverOn and contactName go
     * into one encrypted JSON blob; the mapped deliverOn is also copied into the unencrypted
     * facets, and contactId is stored only on the deliveries.
     */
    private fun FarewellMessageRequest.toLegacyObjectRequest(dek: ByteArray): LegacyObjectRequest =
        LegacyObjectRequest(
            typeKey = LETTER_TYPE,
            schemaVersion = 1,
            status = "ACTIVE",
            importance = "NORMAL",
            securityClassification = "SENSITIVE",
            encryptedTitle = subject.trim().encryptField(dek),
            encryptedFields = fieldsAdapter.toJson(
                FarewellFields(
                    body = body.trim(),
                    deliverOn = deliverOn.legacyDeliverOn(),
                    contactName = contactName.trim(),
                ),
            ).encryptField(dek),
            facets = mapOf(
                "purpose" to "GENERAL",
                "format" to "TYPED",
                "deliverOn" to deliverOn.legacyDeliverOn(),
            ),
        )

    /**
     * The trimmed contactId becomes the recipientRef for every delivery. For example, "BOTH"
     * yields an ON_DEATH row plus an ON_MILESTONE row with an encrypted label, "INACTIVITY" yields
     * only the milestone row, and any other value yields only ON_DEATH.
     */
    private fun FarewellMessageRequest.toDeliveryRequests(dek: ByteArray): List<LegacyMessageDeliveryRequest> {
        val base = DeliveryBase(contactId.trim())
        return when (deliverOn) {
            "BOTH" -> listOf(
                base.request("ON_DEATH"),
                base.request("ON_MILESTONE", INACTIVITY_LABEL.encryptField(dek)),
            )
            "INACTIVITY" -> listOf(base.request("ON_MILESTONE", INACTIVITY_LABEL.encryptField(dek)))
            else -> listOf(base.request("ON_DEATH"))
        }
    }

    /**
     * Subject and body are trimmed to match what was encrypted, while contactId and contactName
     * are returned as given; deliverOn is derived from the delivery rows actually created.
     */
    private fun LegacyObjectResponse.toResponse(
        request: FarewellMessageRequest,
        deliveries: List<LegacyMessageDeliveryResponse>,
    ): FarewellMessageResponse =
        FarewellMessageResponse(
            id = id,
            contactId = request.contactId,
            contactName = request.contactName,
            subject = request.subject.trim(),
            body = request.body.trim(),
            deliverOn = deliveries.oldDeliverOn(request.deliverOn.legacyDeliverOn()),
            createdAt = createdAt,
            updatedAt = updatedAt,
        )

    /**
     * Carries a plaintext farewell into the create path for migration, with deliverOn still in
     * farewell form, such as "BOTH".
     */
    private fun FarewellMessageResponse.toRequest(): FarewellMessageRequest =
        FarewellMessageRequest(
            contactId = contactId,
            contactName = contactName,
            subject = subject,
            body = body,
            deliverOn = deliverOn,
        )

    /**
     * Only the first delivery supplies contactId, and it supplies contactName too when the
     * decrypted name is null or blank; deliverOn falls back from the decrypted field to the
     * "deliverOn" facet.
     */
    private fun LegacyObjectResponse.toFarewell(
        deliveries: List<LegacyMessageDeliveryResponse>,
        dek: ByteArray,
    ): FarewellMessageResponse {
        val fields = decryptFields(dek)
        val firstDelivery = deliveries.firstOrNull()
        return FarewellMessageResponse(
            id = id,
            contactId = firstDelivery?.recipientRef.orEmpty(),
            contactName = fields.contactName?.takeIf { it.isNotBlank() }
                ?: firstDelivery?.recipientLabel.orEmpty(),
            subject = fields.subject,
            body = fields.body,
            deliverOn = deliveries.oldDeliverOn(fields.deliverOn ?: (facets["deliverOn"] as? String)),
            createdAt = createdAt,
            updatedAt = updatedAt,
        )
    }

    private fun LegacyObjectResponse.decryptFields(dek: ByteArray): DecryptedFarewell =
        runCatching {
            val subject = encryptedTitle.decryptField(dek)
            // When encryptedFields is null, payload is null and the body becomes empty.
            val payload = encryptedFields?.decryptField(dek)?.let(fieldsAdapter::fromJson)
            DecryptedFarewell(
                subject = subject,
                body = payload?.body.orEmpty(),
                deliverOn = payload?.deliverOn,
                contactName = payload?.contactName,
            )
        }.getOrDefault(DecryptedFarewell(LOCKED_SUBJECT, "", null, null))

    /**
     * Encryption and decryption both pass the DOCUMENTS category id, so the two must stay paired
     * for fields to round-trip.
     */
    private fun String.encryptField(dek: ByteArray): String =
        BankAccountCrypto.encryptField(this, dek, VaultCategory.DOCUMENTS.id)

    private fun String.decryptField(dek: ByteArray): String =
        BankAccountCrypto.decryptField(this, dek, VaultCategory.DOCUMENTS.id)

    /**
     * Only "INACTIVITY" maps to ON_MILESTONE; "BOTH", "DEATH" and anything else map to ON_DEATH,
     * which is why "BOTH" is only recovered from the deliveries.
     */
    private fun String.legacyDeliverOn(): String =
        if (this == "INACTIVITY") "ON_MILESTONE" else "ON_DEATH"

    // Maps legacy delivery conditions back to the farewell deliverOn values.
    private fun List<LegacyMessageDeliveryResponse>.oldDeliverOn(objectDeliverOn: String?): String {
        // Collecting the condition types into a set makes duplicate delivery rows irrelevant.
        val types = map { it.conditionType }.toSet()
        val hasDeath = types.contains("ON_DEATH") || types.contains("ON_DEATH_VERIFIED")
        val hasInactivity = types.contains("ON_MILESTONE") ||
            types.contains("MILESTONE") ||
            types.contains("ON_INACTIVITY")
        // For example, ON_DEATH plus ON_MILESTONE rows give "BOTH"; no rows with objectDeliverOn
        // "ON_MILESTONE" give "INACTIVITY"; and no rows with null give "DEATH".
        return when {
            hasDeath && hasInactivity -> "BOTH"
            hasInactivity || objectDeliverOn == "ON_MILESTONE" -> "INACTIVITY"
            else -> "DEATH"
        }
    }

    /**
     * Holds the shared recipient so every delivery of one letter targets the same NOMINEE
     * reference.
     */
    private data class DeliveryBase(val recipientRef: String) {
        fun request(
            conditionType: String,
            encryptedMilestoneLabel: String? = null,
        ): LegacyMessageDeliveryRequest =
            LegacyMessageDeliveryRequest(
                recipientKind = "NOMINEE",
                recipientRef = recipientRef,
                conditionType = conditionType,
                encryptedMilestoneLabel = encryptedMilestoneLabel,
            )
    }

    /**
     * The defaults let the adapter read JSON that lacks some fields.
     */
    private data class FarewellFields(
        val body: String = "",
        val deliverOn: String? = null,
        val contactName: String? = null,
    )

    /**
     * Plain result of decrypting one letter, so a failure can fall back to a single placeholder
     * value.
     */
    private data class DecryptedFarewell(
        val subject: String,
        val body: String,
        val deliverOn: String?,
        val contactName: String?,
    )

    /**
     * Request body for the migration marker, serialized by markerAdapter.
     */
    private data class FarewellMigrationMarkerRequest(val legacyObjectId: String)

    /**
     * LETTER_TYPE both tags new objects and filters listings, LOCKED_SUBJECT is shown when
     * decryption fails, and INACTIVITY_LABEL is encrypted separately into each milestone delivery.
     */
    private companion object {
        const val LETTER_TYPE = "message.letter"
        const val INACTIVITY_LABEL = "Prolonged inactivity"
        const val LOCKED_SUBJECT = "Encrypted message"
    }
}
