/*
 * Wraps each e-sign endpoint in a single MelreDorApiRequest, runs it on the shared client and
 * returns the ApiResult as is. list, get, create and cancel reach fixed or id-bearing catalog
 * paths. preview, sign and decline send the access token inside a JSON body, which the Moshi
 * adapters built at construction serialize.
 */
package com.melredor.android.feature.esign

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Fetches and mutates the caller's electronic-signature requests over the authenticated client.
 */
class ESignRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {

    /**
     * Built once and reused on every call; the default Moshi maps Kotlin data-class properties by
     * reflection through KotlinJsonAdapterFactory.
     */
    private val createAdapter = moshi.adapter(CreateSignatureRequest::class.java)
    private val previewAdapter = moshi.adapter(PreviewSignatureRequest::class.java)
    private val signAdapter = moshi.adapter(RecordSignatureRequest::class.java)
    /**
     * Moshi skips null properties by default, so a dropped decline reason leaves no reason key in
     * the JSON.
     */
    private val declineAdapter = moshi.adapter(DeclineSignatureRequest::class.java)
    /**
     * Passed next to the raw List class, because List::class.java on its own carries no element
     * type.
     */
    private val listType = Types.newParameterizedType(List::class.java, SignatureRequestDTO::class.java)

    /**
     * Sends no body; this call differs from get only in endpoint and response type.
     */
    fun list(): ApiResult<List<SignatureRequestDTO>> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.ESign.requests, List::class.java, listType))

    /**
     * requestId is put into the catalog path as given, with no check here.
     */
    fun get(requestId: String): ApiResult<SignatureRequestDTO> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.ESign.detail(requestId), SignatureRequestDTO::class.java))

    /**
     * The body is serialized as given; no ESignFormError checks run here.
     */
    fun create(body: CreateSignatureRequest): ApiResult<SignatureRequestDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.ESign.create,
                SignatureRequestDTO::class.java,
                bodyJson = createAdapter.toJson(body),
            ),
        )

    /**
     * Sends no body; the request id appears only in the catalog path.
     */
    fun cancel(requestId: String): ApiResult<SignatureRequestDTO> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.ESign.cancel(requestId), SignatureRequestDTO::class.java))

    /**
     * Tokenized-link preview. [accessToken] travels in the request body, not in the URL.
     */
    fun preview(accessToken: String): ApiResult<SignaturePreviewDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.ESign.preview,
                SignaturePreviewDTO::class.java,
                bodyJson = previewAdapter.toJson(PreviewSignatureRequest(accessToken)),
            ),
        )

    /**
     * Records a signature attesting to [documentHash], which must be a SHA-256 hex digest; it is
     * sent lowercased.
     */
    fun sign(accessToken: String, documentHash: String): ApiResult<SignatureRequestDTO> {
        // Throws IllegalArgumentException before any network call unless the hash is exactly 64
        // hex characters; a 40-character digest fails the count.
        require(SHA256_HEX.matches(documentHash)) { "A signature may only attest to a SHA-256 document hash." }
        // Uppercase digits pass the regex, so lowercasing sends a single form: a hash typed as
        // "AB…" goes out as "ab…".
        return apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.ESign.sign,
                SignatureRequestDTO::class.java,
                bodyJson = signAdapter.toJson(
                    RecordSignatureRequest(accessToken, documentHash.lowercase()),
                ),
            ),
        )
    }

    /** Declines via the tokenized link. */
    fun decline(accessToken: String, reason: String?): ApiResult<SignatureRequestDTO> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.ESign.decline,
                SignatureRequestDTO::class.java,
                bodyJson = declineAdapter.toJson(
                    DeclineSignatureRequest(
                        accessToken = accessToken,
                        // Blank reasons are dropped; the rest is trimmed and capped at
                        // MAX_DECLINE_REASON characters.
                        reason = reason?.trim()?.takeIf { it.isNotEmpty() }?.take(MAX_DECLINE_REASON),
                    ),
                ),
            ),
        )

    private companion object {
        // Counted after trimming: a 600-character reason is sent as its first 500 characters.
        const val MAX_DECLINE_REASON = 500
        // The pattern is anchored, so the whole string must be hex; leading or trailing whitespace
        // makes the check fail and is never trimmed.
        val SHA256_HEX = Regex("^[0-9a-fA-F]{64}$")
    }
}
