/*
 * Declares the six data reads the mobile-local insight draws on, one per signal source, each
 * wrapped in its own ApiResult so every source yields a separate result independently of the
 * others.
 */
package com.melredor.android.feature.insights

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.Page
import com.melredor.android.feature.audit.AuditLogResponse
import com.melredor.android.feature.devicetrust.DeviceTrustDto
import com.melredor.android.feature.documents.VaultIntegrityReport
import com.melredor.android.feature.lifecheck.LifeConfidenceResponse
import com.melredor.android.feature.notifications.InAppNotification
import com.melredor.android.feature.verification.VerificationCase

/**
 * Read surface needed by the mobile-local insight.
 */
interface MobileRiskInsightsProbe {
    fun documentIntegrity(): ApiResult<VaultIntegrityReport>
    fun devices(): ApiResult<List<DeviceTrustDto>>
    /**
     * Audit activity arrives as a Page rather than a plain list like the devices, cases and
     * notifications reads.
     */
    fun auditActivity(): ApiResult<Page<AuditLogResponse>>
    fun lifeConfidence(): ApiResult<LifeConfidenceResponse>
    fun verificationCases(): ApiResult<List<VerificationCase>>
    fun notifications(): ApiResult<List<InAppNotification>>
}
