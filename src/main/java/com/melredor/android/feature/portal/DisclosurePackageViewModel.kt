/*
 * Loads a disclosure package through the injected call, turns it into grouped content and reports
 * each state through the callback. Content changes pass through emit, so the stored content and
 * the published state stay in step. acknowledge acts only after a load has succeeded, since it
 * works from the last emitted content.
 */
package com.melredor.android.feature.portal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isDisclosureGateClosed
import com.melredor.android.core.network.isOffline

class DisclosurePackageViewModel(
    private val packageCall: () -> ApiResult<DisclosurePackageDto>,
    private val acknowledgeCall: () -> ApiResult<DisclosureAcknowledgementDto>,
    private val onStateChange: (DisclosurePackageState) -> Unit,
) {
    /**
     * Null until a load succeeds; a later failed load leaves the previous value here.
     */
    private var content: DisclosurePackageContent? = null

    fun load() {
        onStateChange(DisclosurePackageState.Loading)
        when (val result = packageCall()) {
            is ApiResult.Success -> emit(contentOf(result.value))
            is ApiResult.Failure ->
                onStateChange(
                    DisclosurePackageState.Error(
                        result.message,
                        result.isOffline(),
                        result.isDisclosureGateClosed(),
                        result.traceId,
                    ),
                )
        }
    }

    fun acknowledge() {
        val current = content ?: return
        // The working flag blocks a second call while one is still running.
        if (current.acknowledged || current.working) return
        emit(current.copy(working = true, actionMessage = null))
        // Both outcomes copy from current rather than the working state, so working is reset and
        // the other fields are kept.
        when (val result = acknowledgeCall()) {
            is ApiResult.Success -> emit(
                current.copy(
                    acknowledgedAt = result.value.acknowledgedAt ?: ACKNOWLEDGED_WITHOUT_TIMESTAMP,
                    working = false,
                    actionMessage = null,
                ),
            )
            is ApiResult.Failure -> emit(current.copy(working = false, actionMessage = result.message))
        }
    }

    private fun emit(next: DisclosurePackageContent) {
        content = next
        onStateChange(next)
    }

    companion object {
        const val ACKNOWLEDGED_WITHOUT_TIMESTAMP = "acknowledged"
        const val UNKNOWN_KIND = "OTHER"
    }

    private fun contentOf(dto: DisclosurePackageDto): DisclosurePackageContent {
        // Null or blank kinds share the UNKNOWN_KIND group; kinds "B", null and "" give the groups
        // "B" and "OTHER", in that order.
        val groups =
            dto.entries
                .groupBy { it.kind.orEmpty().ifBlank { UNKNOWN_KIND } }
                .map { (kind, entries) -> DisclosureGroup(kind, entries) }
                .sortedBy { it.kind }
        // Entries with conditions count as pending: five entries, two with conditions, give
        // availableCount 3 and pendingCount 2.
        val pending = dto.entries.count { it.conditions.isNotEmpty() }
        return DisclosurePackageContent(
            generatedAt = dto.generatedAt,
            expiresAt = dto.expiresAt,
            acknowledgedAt = dto.acknowledgedAt,
            groups = groups,
            availableCount = dto.entries.size - pending,
            pendingCount = pending,
            withheld = dto.withheld.coerceAtLeast(0),
        )
    }
}
