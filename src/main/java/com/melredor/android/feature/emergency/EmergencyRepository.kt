/*
 * Talks to the emergency-access endpoints: it reads the setup, saves it, cancels a pending
 * release, revokes access, and runs the break-glass flow. Saving checks three things in order: the
 * waiting period, then the vault key, then the sealed keys for the chosen scope. Only then does it
 * send one JSON body, in which the code travels as a SHA-256 hex hash. Break-glass makes two calls
 * in order, first fetching a nonce, then sending a proof built from the code and that nonce. When
 * a local check fails, the method returns a Validation failure without making any request.
 */
package com.melredor.android.feature.emergency

import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.security.MessageDigest

/**
 * The Moshi instance is used only here at construction, to build the three adapters below.
 */
class EmergencyRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Each adapter is built once and reused to serialize every request body of its type.
     */
    private val upsertAdapter = moshi.adapter(EmergencyConfigRequest::class.java)
    private val breakGlassAdapter = moshi.adapter(BreakGlassRequest::class.java)
    private val challengeAdapter = moshi.adapter(BreakGlassChallengeRequest::class.java)

    /**
     * Built without a request body; the response is decoded straight into the DTO.
     */
    fun getConfig(): ApiResult<EmergencyConfigDTO> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Emergency.get, EmergencyConfigDTO::class.java),
    )

    /**
     * Sets up emergency access; requires an unlocked vault.
     *
     * [scope] = the parts of the vault the contact should reach.
     * [emergencyCode] = the user-held break-glass code: hashed for the access gate
     * and used to seal the keys.
     * [dek] = the data encryption key, or null when the vault is locked.
     */
    fun upsert(
        contactName: String,
        contactEmail: String?,
        scope: List<String>,
        emergencyCode: String,
        dek: ByteArray?,
        waitingPeriodHours: Int? = null,
    ): ApiResult<EmergencyConfigDTO> {
        // Accepts 0 through 168 inclusive, so 168 passes while 169 or -1 fails; a null period
        // skips the check and is sent as null.
        if (waitingPeriodHours != null && waitingPeriodHours !in 0..168) {
            return ApiResult.Failure(
                "The waiting period must be between 0 and 168 hours.",
                category = ErrorCategory.Validation,
            )
        }
        // A locked vault is reported before any problem with the scope selection.
        if (dek == null) {
            return ApiResult.Failure(
                "Unlock your vault before setting this up. Without your key there is " +
                    "nothing to hand your contact, and break-glass would open an empty door.",
                category = ErrorCategory.Validation,
            )
        }
        // Sealing runs only after the key check, so dek is non-null here; a null result from
        // sealing is reported as an empty scope selection.
        val wrappedKeys = EmergencyWrappedKeys.seal(scope, emergencyCode, dek)
            ?: return ApiResult.Failure(
                "Choose at least one part of your vault your contact should reach.",
                category = ErrorCategory.Validation,
            )

        // Blank emails and empty scopes are sent as null rather than as empty values. The body
        // carries the code's hash and the sealed keys, not the code itself.
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Emergency.upsert,
                responseType = EmergencyConfigDTO::class.java,
                bodyJson = upsertAdapter.toJson(
                    EmergencyConfigRequest(
                        contactName = contactName,
                        contactEmail = contactEmail?.takeIf { it.isNotBlank() },
                        scope = scope.takeIf { it.isNotEmpty() },
                        breakGlassCodeHash = sha256Hex(emergencyCode),
                        wrappedKeys = wrappedKeys,
                        waitingPeriodHours = waitingPeriodHours,
                    ),
                ),
            ),
        )
    }

    /**
     * Built without a body argument; the Unit response type means only success or failure matters
     * to callers.
     */
    fun cancelPending(): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Emergency.cancelPending, Unit::class.java),
    )

    fun revoke(): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(MelreDorEndpointCatalog.Emergency.revoke, Unit::class.java),
    )

    /**
     * Two round trips: a nonce challenge, then a proof over that nonce
     * (VaultKeyHierarchy.breakGlassProof).
     * [code] = the user-held break-glass code.
     */
    fun breakGlass(
        userId: String,
        email: String?,
        code: String,
    ): ApiResult<BreakGlassResponse> {
        // First round trip: the server is asked for a challenge for this user id.
        val challenge = apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Emergency.breakGlassChallenge,
                responseType = BreakGlassChallenge::class.java,
                bodyJson = challengeAdapter.toJson(BreakGlassChallengeRequest(userId)),
            ),
        )
        // A failed challenge is returned unchanged, so no proof is computed and the second call
        // never happens.
        val nonce = when (challenge) {
            is ApiResult.Failure -> return challenge
            is ApiResult.Success -> challenge.value.nonce
        }
        // Second round trip: the proof is derived from the code and the nonce just received. The
        // body holds that proof, not the code.
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Emergency.breakGlass,
                responseType = BreakGlassResponse::class.java,
                bodyJson = breakGlassAdapter.toJson(
                    BreakGlassRequest(
                        userId = userId,
                        email = email?.takeIf { it.isNotBlank() },
                        nonce = nonce,
                        proof = VaultKeyHierarchy.breakGlassProof(code, nonce),
                    ),
                ),
            ),
        )
    }

    /**
     * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, so the result is
     * always 64 characters; for example, a byte of -1 becomes "ff".
     */
    private fun sha256Hex(value: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
