/*
 * Wraps one request to link row to candidate as a suspend call, so a caller can build it ahead of
 * time and run it later from a coroutine.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectLinkRequest
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse

internal class AddLinkCall(
    private val repository: LegacyObjectRepository,
    private val row: LegacyObjectResponse,
    private val candidate: LegacyObjectResponse,
    private val linkType: MutableState<String>,
) {
    /**
     * linkType.value is read at call time, not at construction, so a type chosen after this object
     * was built is still sent; row.id names the source and candidate.id the target.
     */
    suspend operator fun invoke() = repository.addObjectLink(
        row.id,
        LegacyObjectLinkRequest(
            targetObjectId = candidate.id,
            linkType = linkType.value,
        ),
    )
}
