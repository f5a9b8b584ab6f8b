package com.melredor.android.ui.readiness

import com.melredor.android.core.network.Page
import com.melredor.android.feature.audit.AuditLogResponse

/** Count security-relevant audit events in the last 7 days (reuses the pure helpers). */
internal object RecentSecurityEventCount : (Page<AuditLogResponse>) -> Int {
    /**
     * Undated events are skipped; exactly 7 days old still counts, as the bound is inclusive.
     */
    override fun invoke(page: Page<AuditLogResponse>) =
        page.content.count { daysAgo(it.createdAt)?.let { d -> d <= 7 } == true && isSecurityEvent(it.eventType, it.action, it.riskScore) }
}
