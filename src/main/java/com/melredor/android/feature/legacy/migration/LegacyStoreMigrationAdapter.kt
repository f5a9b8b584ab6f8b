package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.network.ApiResult

/** Decrypts one local store's rows into legacy object requests. */
interface LegacyStoreMigrationAdapter {
    val store: LegacyStore
    /**
     * dek is the key that decrypts each row's encrypted fields.
     */
    fun prepare(dek: ByteArray): ApiResult<List<PreparedLegacyObject>>
}
