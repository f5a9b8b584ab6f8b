package com.melredor.android.ui.legacy

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectBatchImportRequest
import com.melredor.android.feature.legacy.LegacyObjectImportRequest
import com.melredor.android.feature.legacy.LegacyObjectImportResult
import com.melredor.android.feature.legacy.LegacyObjectRepository

/**
 * Sends one chunk of import requests to the repository as a single batch.
 */
internal suspend fun importChunk(
    repository: LegacyObjectRepository,
    chunk: List<LegacyObjectImportRequest>,
): ApiResult<List<LegacyObjectImportResult>> = repository.importBatch(LegacyObjectBatchImportRequest(chunk))
