/*
 * Wraps each notification endpoint in one call. The call builds a MelreDorApiRequest from a
 * catalog endpoint and the expected response class, then returns the shared client's ApiResult
 * directly.
 */
package com.melredor.android.feature.notifications

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.network.MelreDorApiRequest
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.squareup.moshi.Types

/**
 * Notifications data seam.
 * Wraps every call in [ApiResult].
 */
class NotificationsRepository(private val apiClient: MelreDorApiClient) {

    /**
     * Built once from Moshi's Types. A raw List::class.java loses its element type, so this
     * parameterized type is passed alongside it to name InAppNotification as the item type.
     */
    private val listType = Types.newParameterizedType(List::class.java, InAppNotification::class.java)

    fun fetchMine(): ApiResult<List<InAppNotification>> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Notifications.mine, List::class.java, listType))

    /**
     * The Long id is turned into its decimal string to fill the endpoint path.
     */
    fun markRead(id: Long): ApiResult<InAppNotification> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Notifications.markRead(id.toString()), InAppNotification::class.java))

    /**
     * javaObjectType gives the boxed java.lang.Long class rather than the primitive one, matching
     * the boxed value inside ApiResult.
     */
    fun unreadCount(): ApiResult<Long> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Notifications.unreadCount, Long::class.javaObjectType))

    /**
     * Boxed Integer class for the same reason as unreadCount.
     */
    fun markAllRead(): ApiResult<Int> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Notifications.markAllRead, Int::class.javaObjectType))

    fun delete(id: Long): ApiResult<String> =
        apiClient.execute(MelreDorApiRequest(MelreDorEndpointCatalog.Notifications.delete(id.toString()), String::class.java))
}
