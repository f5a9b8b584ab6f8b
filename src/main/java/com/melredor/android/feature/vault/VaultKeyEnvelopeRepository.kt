package com.melredor.android.feature.vault

import com.melredor.android.core.crypto.KeyEnvelope
import com.melredor.android.core.crypto.VaultKeyEnvelope
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog

/** Fetches and stores the vault key envelope. */
class VaultKeyEnvelopeRepository(private val apiClient: MelreDorApiClient) {
    /**
     * Returns the saved envelope, or null on HTTP 404. A success whose body fails validation is
     * surfaced as a [ApiResult.Failure] rather than treated as "nothing saved".
     */
    fun getEnvelope(): ApiResult<KeyEnvelope?> {
        val result = apiClient.execute(
            MelreDorApiRequest(MelreDorEndpointCatalog.Vault.keyEnvelopeGet, KeyEnvelope::class.java)
        )
        // Any failure other than 404 is passed through unchanged, keeping its original status
        // code.
        return when (result) {
            is ApiResult.Success -> try {
                VaultKeyEnvelope.requireValid(result.value)
                ApiResult.Success(result.value)
            } catch (_: Throwable) {
                // Any throw from validation becomes a failure with status 200, matching the HTTP
                // success that delivered the bad body, so it is never read as "nothing saved".
                ApiResult.Failure("Malformed vault key envelope", 200)
            }
            // 404: no envelope saved yet.
            is ApiResult.Failure -> if (result.statusCode == 404) ApiResult.Success(null) else result
        }
    }

    /**
     * The request body is the serialized envelope JSON, and a success carries no payload.
     */
    fun putEnvelope(envelope: KeyEnvelope): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.Vault.keyEnvelopePut,
                responseType = Unit::class.java,
                bodyJson = VaultKeyEnvelope.serialize(envelope)
            )
        )
}
