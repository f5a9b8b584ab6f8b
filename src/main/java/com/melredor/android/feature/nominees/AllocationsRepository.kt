/*
 * Wraps the nominee allocation endpoints behind the shared API client, and every call returns that
 * client's ApiResult. list fetches all allocation groups. replace sends a new set of percentage
 * shares for one asset group. replace first checks the shares locally and returns a Validation
 * failure without any network call when they are invalid. clear sends the clear request for one
 * asset group.
 */
package com.melredor.android.feature.nominees

import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/** Percentage allocations of vault categories to nominees. */
class AllocationsRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Passed as responseParameterizedType so the list response carries its element type,
     * AllocationGroupDTO.
     */
    private val listType =
        Types.newParameterizedType(List::class.java, AllocationGroupDTO::class.java)
    /**
     * Turns the shares wrapper into the JSON body that replace sends.
     */
    private val requestAdapter = moshi.adapter(AllocationGroupRequest::class.java)

    fun list(): ApiResult<List<AllocationGroupDTO>> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineeAllocations.list,
                responseType = List::class.java,
                responseParameterizedType = listType,
            ),
        )

    fun replace(
        assetGroup: String,
        shares: List<AllocationShare>,
    ): ApiResult<AllocationGroupDTO> {
        val sum = shares.sumOf { it.percent }
        // For example, 60 and 40 for two different nominees pass. 60, 40 and 0 add up to 100 but
        // fail the 1..100 check. The same nominee twice at 50 each fails the distinct-id check.
        val valid = shares.isNotEmpty() &&
            sum == 100 &&
            shares.all { it.percent in 1..100 } &&
            shares.map { it.nomineeId }.toSet().size == shares.size
        if (!valid) {
            return ApiResult.Failure(
                message = "Shares must each be 1-100, name each nominee once, and add up to exactly 100",
                category = ErrorCategory.Validation,
            )
        }
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineeAllocations.replace(assetGroup),
                responseType = AllocationGroupDTO::class.java,
                bodyJson = requestAdapter.toJson(AllocationGroupRequest(shares = shares)),
            ),
        )
    }

    /**
     * The response is read as Unit, and no request body is sent.
     */
    fun clear(assetGroup: String): ApiResult<Unit> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.NomineeAllocations.clear(assetGroup),
                responseType = Unit::class.java,
            ),
        )

    companion object {
        /** Upper-cased ids of every vault category. */
        val ASSET_GROUPS: List<String> = VaultCategory.entries.map { it.id.uppercase() }
    }
}
