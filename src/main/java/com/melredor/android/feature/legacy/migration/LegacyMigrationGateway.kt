/*
 * Declares the four backend calls the migration depends on. ApiLegacyMigrationGateway implements
 * them with the API client and the legacy object repository.
 */
package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.legacy.LegacyObjectResponse

/** Backend operations needed by the migration. */
interface LegacyMigrationGateway {
    fun report(store: LegacyStore): ApiResult<LegacyStoreMigrationReport>
    fun create(request: LegacyObjectRequest): ApiResult<LegacyObjectResponse>
    /**
     * Returns the same report type as report.
     */
    fun mark(store: LegacyStore, rowId: Long, legacyObjectId: String): ApiResult<LegacyStoreMigrationReport>
    fun delete(objectId: String): ApiResult<Unit>
}
