package com.melredor.android.feature.keyrelease

import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.release.releaseCodeLedger
import com.melredor.android.core.session.OwnerToken
import com.melredor.android.core.session.SessionKind
import com.melredor.android.core.session.SessionStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class KeyReleaseRepository(
    private val apiClient: MelreDorApiClient,
    private val sessionStore: SessionStore,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * The explicit parameterized type is needed because List::class.java alone loses the element
     * type to erasure.
     */
    private val listType = Types.newParameterizedType(List::class.java, NomineeGrantDTO::class.java)
    private val createAdapter = moshi.adapter(CreateNomineeGrantRequest::class.java)
    private val depositAdapter = moshi.adapter(DepositKeysRequest::class.java)
    private val redeemAdapter = moshi.adapter(RedeemAccessRequest::class.java)
    private val withKeysAdapter = moshi.adapter(CreateGrantWithKeysRequest::class.java)
    private val rotateAdapter = moshi.adapter(RotateGrantRequest::class.java)

    fun createGrant(request: CreateNomineeGrantRequest): ApiResult<NomineeGrantDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyRelease.createGrant,
                responseType = NomineeGrantDTO::class.java,
                bodyJson = createAdapter.toJson(request),
            ),
        )

    /**
     * Creates the grant and deposits its wrapped category-key envelopes in a
     * single call.
     */
    fun createGrantWithKeys(request: CreateGrantWithKeysRequest): ApiResult<NomineeGrantDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyRelease.createGrantWithKeys,
                responseType = NomineeGrantDTO::class.java,
                bodyJson = withKeysAdapter.toJson(request),
            ),
        )

    /**
     * Re-points an existing grant at a new set of wrapped key envelopes. The
     * new Release Code is generated on the client and is not part of the request.
     */
    fun rotateGrant(grantId: String, request: RotateGrantRequest): ApiResult<RotateGrantResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyRelease.rotateGrant(grantId),
                responseType = RotateGrantResponse::class.java,
                bodyJson = rotateAdapter.toJson(request),
            ),
        )

    fun getGrant(grantId: String): ApiResult<NomineeGrantDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyRelease.grant(grantId),
                responseType = NomineeGrantDTO::class.java,
            ),
        )

    fun listGrantsByUser(userId: String): ApiResult<List<NomineeGrantDTO>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyRelease.grantsByUser(userId),
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    private fun listGrantsNamingNominee(nomineeId: String): ApiResult<List<NomineeGrantDTO>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyRelease.grantsNamingNominee(nomineeId),
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    /** Grants naming the signed-in user as nominee. */
    fun listGrantsLeftToMe(): ApiResult<List<NomineeGrantDTO>> {
        // Without an owner session this returns an Authentication failure and makes no request.
        val nomineeId = ownerId() ?: return authFailure()
        return listGrantsNamingNominee(nomineeId)
    }

    /** Redeems an access token; surrounding whitespace is trimmed first. */
    fun redeemAccess(token: String): ApiResult<NomineeGrantDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyRelease.redeemAccess,
                responseType = NomineeGrantDTO::class.java,
                bodyJson = redeemAdapter.toJson(RedeemAccessRequest(token.trim())),
            ),
        )

    /**
     * Revokes a grant and returns it. An optional reason is sent as a query
     * parameter.
     */
    fun revokeGrant(grantId: String, reason: String? = null): ApiResult<NomineeGrantDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyRelease.revoke(grantId),
                responseType = NomineeGrantDTO::class.java,
                queryParameters = reason?.let { mapOf("reason" to it) } ?: emptyMap(),
            ),
        )

    /** Deposits already-wrapped category-key envelopes for a grant. */
    fun depositKeys(grantId: String, request: DepositKeysRequest): ApiResult<Int> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.KeyRelease.depositKeys(grantId),
                responseType = Int::class.javaObjectType,
                bodyJson = depositAdapter.toJson(request),
            ),
        )

    fun listCurrentOwnerGrants(): ApiResult<List<NomineeGrantDTO>> {
        val userId = ownerId() ?: return authFailure()
        return listGrantsByUser(userId)
    }

    /**
     * End-to-end release: mints a Release Code, wraps the selected categories'
     * keys under it, and creates the grant together with the wrapped envelopes.
     *
     * The plaintext [dek] and the Release Code are not sent to the server. The
     * [ReleaseOutcome.releaseCode] is returned so it can be shown to the owner.
     *
     * Withholding a category is simply leaving it out of [categories]: no
     * envelope is deposited for it.
     *
     * @param releaseCondition when the grant opens; every category must be
     *   releasable under it.
     */
    fun releaseAccess(
        nomineeId: String,
        categories: List<VaultCategory>,
        dek: ByteArray,
        encryptedItemsByCategory: Map<String, String> = emptyMap(),
        releaseCondition: GrantReleaseCondition = GrantReleaseCondition.DEATH,
        expiryDays: Int? = null,
        role: NomineeRole? = null,
        dateOfBirth: String? = null,
    ): ApiResult<ReleaseOutcome> {
        // An empty list throws, while a category outside the condition returns a Validation
        // failure. Both checks run before the session is read.
        require(categories.isNotEmpty()) { "Pick at least one category to release" }
        categories.firstOrNull { it !in releaseCondition.getReleasableCategories() }?.let {
            return ApiResult.Failure(
                message = "${it.id} is not released on hospitalisation; only banking, insurance, documents and legal open on verified incapacity",
                category = ErrorCategory.Validation,
            )
        }
        // The session is checked before a code is minted, so no code is generated without an
        // owner.
        val userId = ownerId() ?: return authFailure()
        // A fresh Release Code for every grant.
        val code = VaultKeyHierarchy.generateReleaseCode()
        // One envelope per list entry, in order. A duplicate category yields a duplicate envelope
        // and is counted twice in depositedCount. A category with no entry in
        // encryptedItemsByCategory gets a null items cipher.
        val envelopes = categories.map { category ->
            KeyEnvelope(
                category = category.id,
                wrappedKey = VaultKeyHierarchy.wrapCategoryKeyForRelease(category.id, code, dek),
                encryptedItems = encryptedItemsByCategory[category.id],
            )
        }
        // Grant and envelopes go in one request, so no grant is created here without its keys.
        val created = createGrantWithKeys(
            CreateGrantWithKeysRequest(
                grant = CreateNomineeGrantRequest(
                    userId = userId,
                    nomineeId = nomineeId,
                    expiryDays = expiryDays,
                    releaseCondition = releaseCondition.name,
                    nomineeRole = role?.name,
                    priority = role?.priority,
                    dateOfBirth = dateOfBirth,
                ),
                keys = DepositKeysRequest(envelopes),
            ),
        )
        // On failure the generated code is discarded with the result and is never returned.
        return when (created) {
            is ApiResult.Success -> ApiResult.Success(
                ReleaseOutcome(grant = created.value, releaseCode = code, depositedCount = envelopes.size),
            )
            is ApiResult.Failure -> created
        }
    }

    /**
     * Replaces a nominee's live Release Codes with a new one. The first live
     * code is rotated in place and any further ones are revoked; when none is
     * live, a new grant is issued through [releaseAccess].
     *
     * The replacement Release Code and the [dek] stay on the owner's device.
     * The outcome lists which previous codes were closed and which still unlock.
     */
    fun rotateRelease(
        nomineeId: String,
        categories: List<VaultCategory>,
        dek: ByteArray,
        encryptedItemsByCategory: Map<String, String> = emptyMap(),
        releaseCondition: GrantReleaseCondition = GrantReleaseCondition.DEATH,
        expiryDays: Int? = null,
        role: NomineeRole? = null,
        dateOfBirth: String? = null,
    ): ApiResult<RotationOutcome> {
        // Same checks as releaseAccess, made before anything is listed or rotated. An empty list
        // throws IllegalArgumentException instead of returning a Failure.
        require(categories.isNotEmpty()) { "Pick at least one category to release" }
        categories.firstOrNull { it !in releaseCondition.getReleasableCategories() }?.let {
            return ApiResult.Failure(
                message = "${it.id} is not released on hospitalisation; only banking, insurance, documents and legal open on verified incapacity",
                category = ErrorCategory.Validation,
            )
        }
        // A listing failure returns before any Release Code is generated or any grant is changed.
        val listed = listCurrentOwnerGrants()
        val existing = when (listed) {
            is ApiResult.Success -> listed.value
            is ApiResult.Failure -> return listed
        }

        // Every live Release Code for this nominee is closed in the same action.
        val lifecycle = existing.map { it.asReleaseCodeGrant() }
        // The returned values are used as grant ids for rotateGrant and revokeGrant. If two codes
        // are live, for example, the first is rotated and the second is revoked.
        val staleCodes = releaseCodeLedger(lifecycle).liveCodesFor(nomineeId, lifecycle)
        val rotatedOut = mutableListOf<String>()
        val stillUnlocking = mutableListOf<String>()

        // Rotate the first in place and revoke any further codes outright.
        val incumbent = staleCodes.firstOrNull()
        // With no live code, staleCodes is empty, so the loop below does nothing and both lists
        // come back empty.
        val outcome: ReleaseOutcome =
            if (incumbent == null) {
                // No live code to rotate: issue a new grant instead.
                when (val issued = releaseAccess(
                    nomineeId, categories, dek, encryptedItemsByCategory,
                    releaseCondition, expiryDays, role, dateOfBirth,
                )) {
                    is ApiResult.Success -> issued.value
                    is ApiResult.Failure -> return issued
                }
            } else {
                // One envelope per released category, wrapped under the new code.
                val releaseCode = VaultKeyHierarchy.generateReleaseCode()
                val keys = categories.map { category ->
                    KeyEnvelope(
                        category = category.id,
                        wrappedKey = VaultKeyHierarchy.wrapCategoryKeyForRelease(category.id, releaseCode, dek),
                        encryptedItems = encryptedItemsByCategory[category.id],
                    )
                }
                // Only the envelopes and expiryDays go to an existing grant; releaseCondition,
                // role and dateOfBirth apply only when releaseAccess issues a new grant.
                when (val rotated = rotateGrant(
                    incumbent,
                    RotateGrantRequest(
                        keys = DepositKeysRequest(keys),
                        expiryDays = expiryDays,
                        reason = ROTATION_REASON,
                    ),
                )) {
                    is ApiResult.Success -> {
                        // A success without a current grant is treated as a failure: the new code
                        // was already generated and sent wrapped, but it is dropped here and never
                        // reaches the caller, so it cannot be shown or shared.
                        val current = rotated.value.current
                            ?: return ApiResult.Failure(
                                message = ROTATION_WITHOUT_GRANT,
                                category = ErrorCategory.Server,
                            )
                        // The server decides whether the old code closed; if previousRevoked is
                        // false, the incumbent still unlocks and is reported that way rather than
                        // as rotated out.
                        if (rotated.value.previousRevoked) rotatedOut += incumbent
                        else stillUnlocking += incumbent
                        ReleaseOutcome(
                            grant = current,
                            releaseCode = releaseCode,
                            depositedCount = keys.size,
                        )
                    }
                    is ApiResult.Failure -> return rotated
                }
            }
        for (stale in staleCodes) {
            // The incumbent was already settled by rotateGrant above, so it is not revoked a
            // second time.
            if (stale == incumbent) continue
            // A failed revocation does not stop the loop or fail the rotation; the grant is only
            // sorted into rotatedOut or stillUnlocking, and the call still returns Success.
            when (val revoked = revokeGrant(stale, ROTATION_REASON)) {
                is ApiResult.Success -> rotatedOut += stale
                is ApiResult.Failure ->
                    if (revoked.statusCode == ALREADY_REVOKED) rotatedOut += stale
                    else stillUnlocking += stale
            }
        }
        return ApiResult.Success(
            RotationOutcome(
                released = outcome,
                closed = rotatedOut,
                stillOpen = stillUnlocking,
            ),
        )
    }

    /**
     * Null when no owner session is stored or it has no access token; the id is then read from the
     * token's subject.
     */
    private fun ownerId(): String? {
        val accessToken = sessionStore.read(SessionKind.Owner)?.accessToken ?: return null
        return OwnerToken.subject(accessToken)
    }

    /**
     * Generic so it can be the early return of any result type.
     */
    private fun <T> authFailure(): ApiResult<T> =
        ApiResult.Failure(message = "MelreDor owner session is required", category = ErrorCategory.Authentication)

    private companion object {
        const val ROTATION_REASON = "Replaced by a newly issued Release Code"
        // A 409 on revoke means the grant was already revoked, so the code no longer unlocks and
        // counts as rotated out.
        const val ALREADY_REVOKED = 409
        // Used when a rotation succeeded but returned no current grant.
        const val ROTATION_WITHOUT_GRANT =
            "The replacement Release Code was issued but the server did not return it. Check this nominee's grants before sharing any code."
    }
}
