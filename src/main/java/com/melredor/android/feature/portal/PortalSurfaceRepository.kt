/*
 * Each method wraps one endpoint in a MelreDorApiRequest with the class the response should decode
 * to, and returns the client's ApiResult unchanged. Reads send no body. updateProfile is the only
 * call with a body, which it turns into JSON through a Moshi adapter built once with the
 * repository. The methods share no mutable state, so they can be called in any order.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * The portal surfaces: notifications, profile, support and the released-keys
 * summary. Every call is a named [MelreDorEndpointCatalog] entry; nothing here
 * carries a path literal.
 */
public class PortalSurfaceRepository(
    private val apiClient: MelreDorApiClient,
    moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build(),
) {
    /**
     * Passed with List::class.java so the request also carries the PortalNotificationDto element
     * type, which the raw List class loses to erasure.
     */
    private val notificationListType =
        Types.newParameterizedType(List::class.java, PortalNotificationDto::class.java)

    /** The notification feed, in the order the server returns it. */
    public fun notifications(): ApiResult<List<PortalNotificationDto>> =
        apiClient.execute(
            MelreDorApiRequest<List<PortalNotificationDto>>(
                MelreDorEndpointCatalog.PortalSurfaces.notifications,
                List::class.java,
                notificationListType,
            ),
        )

    /** Marks one notification read; the updated row comes back. */
    public fun markNotificationRead(id: String): ApiResult<PortalNotificationDto> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.PortalSurfaces.markNotificationRead(id),
                PortalNotificationDto::class.java,
            ),
        )

    /**
     * Returns the stored profile as a single PortalProfileDto with no request body.
     */
    public fun profile(): ApiResult<PortalProfileDto> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.PortalSurfaces.profile,
                PortalProfileDto::class.java,
            ),
        )

    /** Encodes the body sent by [updateProfile]. */
    private val profileAdapter =
        moshi.adapter(PortalProfileUpdateBody::class.java)

    /**
     * The body is encoded by profileAdapter before the request is built, so the whole update goes
     * out as one JSON string and the server's updated profile comes back.
     */
    public fun updateProfile(body: PortalProfileUpdateBody): ApiResult<PortalProfileDto> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.PortalSurfaces.updateProfile,
                PortalProfileDto::class.java,
                bodyJson = profileAdapter.toJson(body),
            ),
        )

    /**
     * Fetches the support details as one PortalSupportDto.
     */
    public fun support(): ApiResult<PortalSupportDto> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.PortalSurfaces.support,
                PortalSupportDto::class.java,
            ),
        )

    /**
     * Fetches the released-keys summary as one ReleasedKeysSummaryDto.
     */
    public fun releasedSummary(): ApiResult<ReleasedKeysSummaryDto> =
        apiClient.execute(
            MelreDorApiRequest(
                MelreDorEndpointCatalog.PortalSurfaces.releasedSummary,
                ReleasedKeysSummaryDto::class.java,
            ),
        )
}
