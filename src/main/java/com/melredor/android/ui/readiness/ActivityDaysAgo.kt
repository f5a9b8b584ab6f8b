package com.melredor.android.ui.readiness

import com.melredor.android.core.network.Page
import com.melredor.android.feature.audit.AuditLogResponse

/**
 * The age, in days, of the most recent audit event on the page. `minOrNull` over the mapped ages keeps
 * the freshest; null when no event has a usable date.
 */
internal object ActivityDaysAgo : (Page<AuditLogResponse>) -> Int? {
    /**
     * An empty page, or one where daysAgo returns null for every event, yields null.
     */
    override fun invoke(page: Page<AuditLogResponse>) =
        page.content.mapNotNull { daysAgo(it.createdAt) }.minOrNull()
}
