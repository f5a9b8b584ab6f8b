/*
 * Models a notification-center screen as immutable snapshots: each transition copies a
 * NotificationCenterSnapshot, and all but clearForSessionChange pass the copy through normalized()
 * before returning it. The optimistic actions come in pairs. beginMarkRead, beginMarkAllRead and
 * beginDelete change the visible items at once and record the pending id or flag. The matching
 * complete call clears that pending marker, and restoreItem undoes a single item if the request
 * fails. Alongside the state functions, the object holds static endpoint plans with their
 * guardrail sets and a list of paths kept out of scope, and validateContract checks both against
 * the feature and endpoint catalogs.
 */
package com.melredor.android.core.notifications

import com.melredor.android.core.feature.FeatureContractReadiness
import com.melredor.android.core.feature.MelreDorFeatureCatalog
import com.melredor.android.core.feature.MelreDorFeatureId
import com.melredor.android.core.network.AuthScope
import com.melredor.android.core.network.BodyKind
import com.melredor.android.core.network.EndpointFamily
import com.melredor.android.core.network.EndpointSpec
import com.melredor.android.core.network.MelreDorEndpointCatalog
import com.melredor.android.core.network.ResponseShape

object NotificationCenterStatePlanner {
    /**
     * Key passed to MelreDorFeatureCatalog.requireFeature in validateContract.
     */
    val featureId: MelreDorFeatureId = MelreDorFeatureId.NOTIFICATIONS
    /**
     * validateContract reports an issue unless the catalog feature lists this route among its
     * sourceRoutes.
     */
    const val SourceRoute: String = "/settings/notifications"
    /**
     * Same key as the "{id}" placeholder in the templated endpoints; used both in
     * pathParametersFor and in the per-item plans' pathParameters.
     */
    const val IdPathParameter: String = "id"

    val excludedFeatureIds: Set<MelreDorFeatureId> = setOf(MelreDorFeatureId.PUSH_TOKEN_REGISTRATION)

    /**
     * Shared by every plan; each plan adds its own extras with set union, so a guardrail repeated
     * here and in a plan appears once.
     */
    val commonGuardrails: Set<NotificationCenterContractGuardrail> = setOf(
        NotificationCenterContractGuardrail.OwnerBearerRequired,
        NotificationCenterContractGuardrail.JwtSubjectScoped,
        NotificationCenterContractGuardrail.ApiEnvelopeRequired,
        NotificationCenterContractGuardrail.RedactNotificationBodyFromLogs,
        NotificationCenterContractGuardrail.LocalPaginationUntilBackendPageContractExists,
        NotificationCenterContractGuardrail.PushDeviceManagementHandledOutsideNotificationCenter,
        NotificationCenterContractGuardrail.RemoteNotificationPayloadDtosRemainBlocked,
    )

    // Templated endpoints; "{id}" is filled from pathParametersFor().
    internal val MarkReadEndpoint: EndpointSpec = MelreDorEndpointCatalog.Notifications.markRead("{id}")
    internal val DeleteEndpoint: EndpointSpec = MelreDorEndpointCatalog.Notifications.delete("{id}")

    /**
     * Refresh maps to two plans, the list and the unread count, so a lookup by action can yield
     * more than one plan. Only MarkOneRead and Delete declare the id path parameter.
     */
    val endpointPlans: List<NotificationCenterEndpointPlan> = listOf(
        NotificationCenterEndpointPlan(
            action = NotificationCenterAction.Refresh,
            endpoint = MelreDorEndpointCatalog.Notifications.mine,
            guardrails = commonGuardrails + NotificationCenterContractGuardrail.DoNotSendUserIdForMeRoutes +
                NotificationCenterContractGuardrail.KeepLocalDateTimeAsDisplayString,
        ),
        NotificationCenterEndpointPlan(
            action = NotificationCenterAction.Refresh,
            endpoint = MelreDorEndpointCatalog.Notifications.unreadCount,
            guardrails = commonGuardrails + NotificationCenterContractGuardrail.DoNotSendUserIdForMeRoutes,
        ),
        NotificationCenterEndpointPlan(
            action = NotificationCenterAction.MarkOneRead,
            endpoint = MarkReadEndpoint,
            pathParameters = setOf(IdPathParameter),
            guardrails = commonGuardrails + NotificationCenterContractGuardrail.NoJsonBodyForReadDelete,
        ),
        NotificationCenterEndpointPlan(
            action = NotificationCenterAction.MarkAllRead,
            endpoint = MelreDorEndpointCatalog.Notifications.markAllRead,
            guardrails = commonGuardrails + NotificationCenterContractGuardrail.DoNotSendUserIdForMeRoutes +
                NotificationCenterContractGuardrail.NoJsonBodyForReadDelete,
        ),
        NotificationCenterEndpointPlan(
            action = NotificationCenterAction.Delete,
            endpoint = DeleteEndpoint,
            pathParameters = setOf(IdPathParameter),
            guardrails = commonGuardrails + NotificationCenterContractGuardrail.NoJsonBodyForReadDelete,
        ),
    )

    /**
     * The linked set keeps plan order and collapses identical paths; templated paths keep their
     * literal "{id}".
     */
    val endpointPaths: Set<String> = endpointPlans.mapTo(linkedSetOf()) { it.endpoint.path }

    /**
     * Built with placeholder arguments, so these are template paths. They list push-token, device
     * and other id-scoped routes that the notification center does not call.
     */
    val excludedEndpointPaths: Set<String> = linkedSetOf(
        MelreDorEndpointCatalog.Notifications.pushToken.path,
        MelreDorEndpointCatalog.NotificationDevices.register.path,
        MelreDorEndpointCatalog.NotificationDevices.updateToken.path,
        MelreDorEndpointCatalog.NotificationDevices.list.path,
        MelreDorEndpointCatalog.NotificationDevices.logout("{deviceId}").path,
        MelreDorEndpointCatalog.NotificationDevices.revoke("{deviceId}").path,
        MelreDorEndpointCatalog.Notifications.forUser("{userId}").path,
        MelreDorEndpointCatalog.Notifications.status("{notificationId}").path,
        MelreDorEndpointCatalog.Notifications.byIdempotencyKey("{idempotencyKey}").path,
    )

    /**
     * Field names to keep out of logs; "body" pairs with the RedactNotificationBodyFromLogs
     * guardrail.
     */
    val sensitiveResponseFields: Set<String> = setOf("userId", "body")

    /**
     * Only raises isLoading and clears the error, so reloading over an existing snapshot keeps its
     * items visible while loading.
     */
    fun initialLoading(snapshot: NotificationCenterSnapshot = NotificationCenterSnapshot()): NotificationCenterSnapshot =
        snapshot.copy(
            isLoading = true,
            errorMessage = null,
        ).normalized()

    /**
     * Sets isRefreshing and leaves isLoading as it was.
     */
    fun refreshing(snapshot: NotificationCenterSnapshot): NotificationCenterSnapshot =
        snapshot.copy(
            isRefreshing = true,
            errorMessage = null,
        ).normalized()

    /**
     * Replaces the item list wholesale and resets page to 0. It also drops every pending
     * read/delete id and the mark-all flag, so in-flight optimistic markers do not survive a fresh
     * load. A null serverUnreadCount means the count is unknown.
     */
    fun loaded(
        snapshot: NotificationCenterSnapshot,
        items: List<NotificationCenterItemState>,
        serverUnreadCount: Long? = null,
    ): NotificationCenterSnapshot =
        snapshot.copy(
            items = items,
            page = 0,
            isLoading = false,
            isRefreshing = false,
            errorMessage = null,
            serverUnreadCount = serverUnreadCount,
            pendingReadIds = emptySet(),
            pendingDeleteIds = emptySet(),
            isMarkingAllRead = false,
        ).normalized()

    /**
     * Keeps items and pending markers. The message is trimmed, and a blank result such as "  "
     * becomes the generic fallback text.
     */
    fun failed(
        snapshot: NotificationCenterSnapshot,
        message: String,
    ): NotificationCenterSnapshot =
        snapshot.copy(
            isLoading = false,
            isRefreshing = false,
            errorMessage = message.trim().ifBlank { "Notification center request failed" },
        ).normalized()

    /**
     * Resets page to 0 so a page index from the previous filter is not carried into the new one.
     */
    fun setFilter(
        snapshot: NotificationCenterSnapshot,
        filter: NotificationCenterFilter,
    ): NotificationCenterSnapshot =
        snapshot.copy(
            filter = filter,
            page = 0,
        ).normalized()

    /**
     * Past the last page, the snapshot comes back unchanged apart from normalization.
     */
    fun loadNextLocalPage(snapshot: NotificationCenterSnapshot): NotificationCenterSnapshot =
        if (snapshot.canLoadNextLocalPage) snapshot.copy(page = snapshot.page + 1).normalized()
        else snapshot.normalized()

    fun beginMarkRead(
        snapshot: NotificationCenterSnapshot,
        id: Long,
    ): NotificationCenterSnapshot {
        // Throws IllegalArgumentException for ids of zero or less. An id matching no item still
        // lands in pendingReadIds.
        requireValidNotificationId(id)
        // The server unread count becomes null because the optimistic change has made it stale.
        return snapshot.copy(
            items = snapshot.orderedItems.map { item ->
                if (item.id == id) item.copy(isRead = true) else item
            },
            serverUnreadCount = null,
            pendingReadIds = snapshot.pendingReadIds + id,
        ).normalized()
    }

    /**
     * Only drops the pending marker; the item stays read. Removing an id that is not pending
     * changes nothing.
     */
    fun completeMarkRead(
        snapshot: NotificationCenterSnapshot,
        id: Long,
    ): NotificationCenterSnapshot {
        requireValidNotificationId(id)
        return snapshot.copy(pendingReadIds = snapshot.pendingReadIds - id).normalized()
    }

    fun beginMarkAllRead(snapshot: NotificationCenterSnapshot): NotificationCenterSnapshot {
        // Unlike the single-item case, the count can be set straight to 0 because every item is
        // now read.
        return snapshot.copy(
            items = snapshot.orderedItems.map { item -> item.copy(isRead = true) },
            serverUnreadCount = 0,
            isMarkingAllRead = true,
        ).normalized()
    }

    fun completeMarkAllRead(
        snapshot: NotificationCenterSnapshot,
        serverMarkedCount: Int,
    ): NotificationCenterSnapshot {
        // Negative counts throw IllegalArgumentException; the unread count is forced to 0 either
        // way.
        require(serverMarkedCount >= 0) { "Marked notification count must be zero or greater." }
        return snapshot.copy(
            serverUnreadCount = 0,
            isMarkingAllRead = false,
        ).normalized()
    }

    /**
     * The item and its position are gone from the snapshot after this call, so a caller that may
     * need to undo must keep both for restoreItem.
     */
    fun beginDelete(
        snapshot: NotificationCenterSnapshot,
        id: Long,
    ): NotificationCenterSnapshot {
        requireValidNotificationId(id)
        return snapshot.copy(
            items = snapshot.orderedItems.filterNot { item -> item.id == id },
            serverUnreadCount = null,
            pendingDeleteIds = snapshot.pendingDeleteIds + id,
        ).normalized()
    }

    /**
     * Only clears the pending marker; the item was already removed by beginDelete.
     */
    fun completeDelete(
        snapshot: NotificationCenterSnapshot,
        id: Long,
    ): NotificationCenterSnapshot {
        requireValidNotificationId(id)
        return snapshot.copy(pendingDeleteIds = snapshot.pendingDeleteIds - id).normalized()
    }

    /**
     * Reverses a failed optimistic read or delete for one item.
     */
    fun restoreItem(
        snapshot: NotificationCenterSnapshot,
        item: NotificationCenterItemState,
        originalIndex: Int = snapshot.orderedItems.size,
    ): NotificationCenterSnapshot {
        // Removing any existing copy first keeps ids unique when the item is still in the list, as
        // after a failed mark-read.
        val withoutRestored = snapshot.orderedItems.filterNot { existing -> existing.id == item.id }
        // With three remaining items, an index of 7 becomes 3 (append) and an index of -2 becomes
        // 0.
        val safeIndex = originalIndex.coerceIn(0, withoutRestored.size)
        val restored = withoutRestored.toMutableList().apply { add(safeIndex, item) }
        // Clears this id from both pending sets and also ends the mark-all flag.
        return snapshot.copy(
            items = restored,
            serverUnreadCount = null,
            pendingReadIds = snapshot.pendingReadIds - item.id,
            pendingDeleteIds = snapshot.pendingDeleteIds - item.id,
            isMarkingAllRead = false,
        ).normalized()
    }

    /**
     * Returns a default snapshot without normalization, dropping the previous session's items and
     * pending state.
     */
    fun clearForSessionChange(): NotificationCenterSnapshot = NotificationCenterSnapshot()

    /**
     * For example, 42 gives {"id" to "42"}; 0 or a negative id throws.
     */
    fun pathParametersFor(id: Long): Map<String, String> =
        mapOf(IdPathParameter to requireValidNotificationId(id).toString())

    /**
     * Collects messages instead of throwing, so an empty list means every check passed. The
     * feature-level checks run first, then the per-plan checks.
     */
    fun validateContract(): List<String> {
        val issues = mutableListOf<String>()
        val feature = MelreDorFeatureCatalog.requireFeature(featureId)
        if (SourceRoute !in feature.sourceRoutes) {
            issues += "Notification feature must remain attached to $SourceRoute."
        }
        if (EndpointFamily.Notifications !in feature.endpointFamilies) {
            issues += "Notification feature must declare the notifications endpoint family."
        }
        if (feature.contractReadiness != FeatureContractReadiness.MetadataOnlyNoDto) {
            issues += "Notification payload DTO readiness must stay metadata-only until generated docs are reconciled."
        }
        if (EndpointFamily.Notifications !in MelreDorEndpointCatalog.metadataOnlyFamilies) {
            issues += "Notification endpoint family must stay metadata-only before wider payload rollout."
        }
        // Each plan is checked independently and may add several messages.
        endpointPlans.forEach { plan ->
            if (plan.endpoint.authScope != AuthScope.OwnerBearer) {
                issues += "${plan.endpoint.path} must be owner-bearer scoped."
            }
            if (plan.endpoint.family != EndpointFamily.Notifications) {
                issues += "${plan.endpoint.path} must stay in the notifications endpoint family."
            }
            if (plan.endpoint.responseShape != ResponseShape.ApiEnvelope) {
                issues += "${plan.endpoint.path} must use the backend ApiResponse envelope."
            }
            if (plan.endpoint.bodyKind != BodyKind.None) {
                issues += "${plan.endpoint.path} must not send notification-center JSON payloads."
            }
            if (plan.queryParameters.isNotEmpty()) {
                issues += "${plan.endpoint.path} must not invent backend pagination query parameters."
            }
            // Plain substring tests on the path text, so any path containing these fragments is
            // flagged.
            if (plan.endpoint.path.contains("/push-token") || plan.endpoint.path.contains("/devices")) {
                issues += "${plan.endpoint.path} belongs to push/device registration, not notification center."
            }
            // Catches paths like the user-scoped history endpoint in excludedEndpointPaths.
            if (plan.endpoint.path.contains("/user/")) {
                issues += "${plan.endpoint.path} must not substitute user-scoped history for the owner notification center."
            }
        }
        return issues
    }

    /**
     * Returns the id so callers such as pathParametersFor can validate and use it in one
     * expression.
     */
    private fun requireValidNotificationId(id: Long): Long {
        require(id > 0) { "Notification id must be positive." }
        return id
    }
}

/**
 * Returns the zero-based index of the last page. For example, 0 items give 0, 20 items at size 20
 * give 19 / 20 = 0, and 21 items give 20 / 20 = 1. pageSize must be positive when itemCount is
 * non-zero, because integer division by 0 throws ArithmeticException.
 */
internal fun maxPageFor(itemCount: Int, pageSize: Int): Int {
    return if (itemCount == 0) 0 else (itemCount - 1) / pageSize
}
