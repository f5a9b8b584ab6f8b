package com.melredor.android.feature.audit

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.Page
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

/**
 * Read-only audit reads. There is no write/delete method here — the audit trail is not
 * mobile-mutable.
 */
class AuditRepository(
    private val apiClient: MelreDorApiClient,
) {
    /**
     * Page is generic, so its class alone loses the element type to erasure. This parameterized
     * type lets Moshi decode each item as AuditLogResponse. It is built once and reused for every
     * call.
     */
    private val pageType = Types.newParameterizedType(Page::class.java, AuditLogResponse::class.java)

    /**
     * The caller's own audit log, paged and optionally filtered by {@code eventType}; a blank
     * {@code eventType} is not sent.
     */
    fun getMyActivity(
        eventType: String? = null,
        page: Int = 0,
        size: Int = 20,
    ): ApiResult<Page<AuditLogResponse>> {
        val query = buildMap {
            put("page", page.toString())
            put("size", size.toString())
            // Null, empty or whitespace-only values leave the key out, so no empty filter is sent.
            if (!eventType.isNullOrBlank()) put("eventType", eventType)
        }
        // rawResponseType is the erased Page class, while responseType carries the full
        // Page<AuditLogResponse> type.
        return apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.AuditTimeline.mine,
                responseType = Page::class.java,
                responseParameterizedType = pageType,
                queryParameters = query,
            ),
        )
    }

    /**
     * Read-only tamper-evidence check of the caller's hash chain, starting at {@code fromSeq}
     * (negative values are sent as 0).
     */
    fun verifyChain(fromSeq: Long = 0): ApiResult<AuditChainVerificationResponse> =
        apiClient.execute(
            MelreDorApiRequest(
                endpoint = MelreDorEndpointCatalog.AuditTimeline.verify,
                responseType = AuditChainVerificationResponse::class.java,
                queryParameters = mapOf("fromSeq" to fromSeq.coerceAtLeast(0L).toString()),
            ),
        )
}
