/*
 * Connects the migration to the backend. report and mark send API requests to migration endpoints
 * named by the store's slug, while create and delete pass legacy objects to the legacy object
 * repository. Both report and mark return a LegacyStoreMigrationReport, so a caller has the
 * store's migration status again right after marking a row.
 */
package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

/** Gateway backed by the backend API. */
internal class ApiLegacyMigrationGateway(
    private val apiClient: MelreDorApiClient,
    private val legacyRepository: LegacyObjectRepository,
    moshi: Moshi,
) : LegacyMigrationGateway {
    /**
     * Built once from the injected Moshi and reused by every mark call to serialize the request
     * body.
     */
    private val markAdapter: JsonAdapter<LegacyStoreMigrationMarkRequest> =
        moshi.adapter(LegacyStoreMigrationMarkRequest::class.java)

    override fun report(store: LegacyStore): ApiResult<LegacyStoreMigrationReport> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.LegacyStoreMigration.report(store.slug),
                responseType = LegacyStoreMigrationReport::class.java,
            ),
        )

    override fun create(request: LegacyObjectRequest): ApiResult<LegacyObjectResponse> =
        legacyRepository.create(request)

    /**
     * Identifies the local row by store slug and rowId in the endpoint path, and sends
     * legacyObjectId in the JSON body.
     */
    override fun mark(
        store: LegacyStore,
        rowId: Long,
        legacyObjectId: String,
    ): ApiResult<LegacyStoreMigrationReport> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.LegacyStoreMigration.mark(store.slug, rowId),
                responseType = LegacyStoreMigrationReport::class.java,
                bodyJson = markAdapter.toJson(LegacyStoreMigrationMarkRequest(legacyObjectId)),
            ),
        )

    override fun delete(objectId: String): ApiResult<Unit> = legacyRepository.delete(objectId)
}
