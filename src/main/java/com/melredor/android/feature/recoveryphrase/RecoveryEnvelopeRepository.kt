/*
 * Wraps four backend calls for recovery-phrase envelopes: upsert, list, revoke and fetch of the
 * active phrase envelope. Each method builds a MelreDorApiRequest from a MelreDorEndpointCatalog
 * endpoint plus the class the response should be parsed into, and returns whatever ApiResult the
 * injected client's execute gives back. Only the upsert sends a body, which it serializes to JSON
 * first. Revoke puts the envelope id into the endpoint itself rather than into a body. The class
 * keeps no per-call state, so the methods can be called in any order.
 */
package com.melredor.android.feature.recoveryphrase

import com.melredor.android.core.crypto.KeyEnvelope
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Uploads, lists and revokes the user's recovery-phrase envelopes. Only the encrypted
 * [KeyEnvelope] is sent, never the phrase itself.
 */
class RecoveryEnvelopeRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once when the repository is constructed and reused by every upsert. It turns the label
     * and the already-encrypted envelope into the request's JSON text. The default Moshi includes
     * KotlinJsonAdapterFactory so that Kotlin data classes serialize by reflection.
     */
    private val upsertAdapter =
        moshi.adapter(RecoveryEnvelopeUpsertRequest::class.java)

    /** Uploads the encrypted phrase envelope and returns its metadata. */
    fun upsertRecoveryPhrase(
        envelope: KeyEnvelope,
        label: String = "Recovery phrase",
    ): ApiResult<RecoveryEnvelopeMetadata> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.RecoveryEnvelopes.upsertRecoveryPhrase,
                responseType = RecoveryEnvelopeMetadata::class.java,
                bodyJson = upsertAdapter.toJson(
                    RecoveryEnvelopeUpsertRequest(label = label, envelope = envelope),
                ),
            ),
        )

    /** Lists the user's recovery envelopes. */
    fun list(): ApiResult<RecoveryEnvelopeListResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.RecoveryEnvelopes.list,
                responseType = RecoveryEnvelopeListResponse::class.java,
            ),
        )

    /** Revokes one envelope by id, returning its updated metadata. */
    fun revoke(envelopeId: String): ApiResult<RecoveryEnvelopeMetadata> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.RecoveryEnvelopes.revoke(envelopeId),
                responseType = RecoveryEnvelopeMetadata::class.java,
            ),
        )

    /** Fetches the active recovery-phrase envelope. */
    fun activeRecoveryPhrase(): ApiResult<RecoveryEnvelopeContent> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.RecoveryEnvelopes.activeRecoveryPhrase,
                responseType = RecoveryEnvelopeContent::class.java,
            ),
        )
}
