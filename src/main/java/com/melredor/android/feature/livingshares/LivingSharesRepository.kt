/*
 * Creates, lists and revokes living shares through MelreDorApiClient. createShare generates one
 * release code, wraps each chosen category's key under it with the caller's dek, serializes the
 * request with Moshi, and returns the server record paired with that code. list and revoke pass
 * their catalog endpoints straight to the client. The only state is the Moshi adapter and the list
 * type, both built once at construction.
 */
package com.melredor.android.feature.livingshares

import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.ParameterizedType

/**
 * Living shares. Every chosen category key is wrapped under the same
 * release code via [VaultKeyHierarchy]; only the wrapped blobs are sent
 * to the server.
 */
class LivingSharesRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    private val createAdapter = moshi.adapter(CreateLivingShareRequest::class.java)
    /**
     * The full List<LivingShareDTO> type is built once for list(), because List::class.java alone
     * carries no element type.
     */
    private val listType = Types.newParameterizedType(List::class.java, LivingShareDTO::class.java)

    /**
     * Mint a share: generate the release code, wrap each of the chosen
     * [categories]' keys under it using [dek], and post the envelopes.
     * Only wrapped blobs go to the server.
     */
    fun createShare(
        recipientId: String,
        categories: List<VaultCategory>,
        dek: ByteArray,
        label: String? = null,
        expiryDays: Int? = null,
    ): ApiResult<LivingShareCreation> {
        // An empty selection throws IllegalArgumentException before any code is generated or any
        // request is sent.
        require(categories.isNotEmpty()) { "Pick at least one category to share" }
        // Every envelope is wrapped under this single code, so the caller must keep the returned
        // code to unwrap any of them.
        val shareCode = VaultKeyHierarchy.generateReleaseCode()
        val envelopes = categories.map { category ->
            KeyEnvelope(
                category = category.id,
                wrappedKey = VaultKeyHierarchy.wrapCategoryKeyForRelease(category.id, shareCode, dek),
            )
        }
        // A blank or whitespace-only label, such as "  ", is sent as null.
        val body = createAdapter.toJson(
            CreateLivingShareRequest(
                recipientId = recipientId,
                label = label?.takeIf { it.isNotBlank() },
                expiryDays = expiryDays,
                keys = envelopes,
            ),
        )
        // On success the locally generated code is attached to the server record; a Failure is
        // returned unchanged and the code is discarded.
        return when (
            val result = apiClient.execute(
                MelreDorApiRequest(
                    endpoint = MelreDorEndpointCatalog.ControlledDisclosure.createLivingShare,
                    responseType = LivingShareDTO::class.java,
                    bodyJson = body,
                ),
            )
        ) {
            is ApiResult.Success -> ApiResult.Success(LivingShareCreation(result.value, shareCode))
            is ApiResult.Failure -> result
        }
    }

    fun list(): ApiResult<List<LivingShareDTO>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.listLivingShares,
            responseType = List::class.java,
            responseParameterizedType = listType,
        ),
    )

    /**
     * The grantId is handed to the catalog to build the revoke endpoint, and the reply is decoded
     * as a single record.
     */
    fun revoke(grantId: String): ApiResult<LivingShareDTO> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.ControlledDisclosure.revokeLivingShare(grantId),
            responseType = LivingShareDTO::class.java,
        ),
    )
}
