/*
 * Wraps the bank-account endpoints. Each method builds one MelreDorApiRequest from a catalog
 * endpoint and the expected response type, and for create and update it adds a JSON body. It then
 * passes the request to apiClient.execute and returns the ApiResult unchanged. Moshi is used here
 * only to turn request objects into JSON.
 */
package com.melredor.android.feature.bankaccounts

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * moshi defaults to one with KotlinJsonAdapterFactory, so reflection honours Kotlin constructor
 * defaults and nullability. It is only read by the field initializers below and is not kept.
 */
class BankAccountsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Built once, because a Class object cannot carry the element type that list() needs.
     */
    private val listType = Types.newParameterizedType(List::class.java, BankAccountResponse::class.java)
    /**
     * Built once and reused by create and update; Moshi omits null-valued optional fields by
     * default.
     */
    private val requestAdapter = moshi.adapter(BankAccountRequest::class.java)

    /**
     * The cast only satisfies the generic signature; responseParameterizedType, not responseType, gives
     * the element type.
     */
    fun list(): ApiResult<List<BankAccountResponse>> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.BankAccounts.list,
            responseType = List::class.java as Class<List<BankAccountResponse>>,
            responseParameterizedType = listType,
        ),
    )

    fun get(id: Long): ApiResult<BankAccountResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.BankAccounts.item(id),
            responseType = BankAccountResponse::class.java,
        ),
    )

    fun create(request: BankAccountRequest): ApiResult<BankAccountResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.BankAccounts.create,
            responseType = BankAccountResponse::class.java,
            bodyJson = requestAdapter.toJson(request),
        ),
    )

    /**
     * The id goes only into the endpoint path; the body is the same full request that create
     * sends.
     */
    fun update(id: Long, request: BankAccountRequest): ApiResult<BankAccountResponse> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.BankAccounts.update(id),
            responseType = BankAccountResponse::class.java,
            bodyJson = requestAdapter.toJson(request),
        ),
    )

    /**
     * Unit is the response type, so a successful result carries no account data.
     */
    fun delete(id: Long): ApiResult<Unit> = apiClient.execute(
        MelreDorApiRequest(
            endpoint = MelreDorEndpointCatalog.BankAccounts.delete(id),
            responseType = Unit::class.java,
        ),
    )
}
