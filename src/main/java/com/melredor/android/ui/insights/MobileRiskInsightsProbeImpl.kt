/*
 * Implements MobileRiskInsightsProbe by forwarding each of its six queries to one injected
 * repository and returning that repository's ApiResult unchanged, so success or failure passes
 * through untouched. No state is kept between calls and no call order is required, so callers may
 * run the queries independently and handle each result on its own.
 */
package com.melredor.android.ui.insights

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.Page
import com.melredor.android.feature.audit.AuditLogResponse
import com.melredor.android.feature.audit.AuditRepository
import com.melredor.android.feature.devicetrust.DeviceTrustDto
import com.melredor.android.feature.devicetrust.DeviceTrustRepository
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.VaultIntegrityReport
import com.melredor.android.feature.insights.MobileRiskInsightsProbe
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.lifecheck.LifeConfidenceResponse
import com.melredor.android.feature.notifications.InAppNotification
import com.melredor.android.feature.notifications.NotificationsRepository
import com.melredor.android.feature.verification.VerificationCase
import com.melredor.android.feature.verification.VerificationRepository

/** Backs the risk insights probe with the app's repositories. */
class MobileRiskInsightsProbeImpl(
    private val documentsRepository: DocumentsRepository,
    private val deviceTrustRepository: DeviceTrustRepository,
    private val auditRepository: AuditRepository,
    private val lifeCheckRepository: LifeCheckRepository,
    private val verificationRepository: VerificationRepository,
    private val notificationsRepository: NotificationsRepository,
) : MobileRiskInsightsProbe {
    /**
     * Each call reaches the repository anew; nothing here caches the report between calls.
     */
    override fun documentIntegrity(): ApiResult<VaultIntegrityReport> = documentsRepository.getIntegrityReport()
    override fun devices(): ApiResult<List<DeviceTrustDto>> = deviceTrustRepository.listDevices()
    /**
     * Only a size of 50 is passed and no page index, so the repository's defaults decide which
     * page of activity comes back.
     */
    override fun auditActivity(): ApiResult<Page<AuditLogResponse>> = auditRepository.getMyActivity(size = 50)
    override fun lifeConfidence(): ApiResult<LifeConfidenceResponse> = lifeCheckRepository.confidence()
    /**
     * Scoping to the current owner is left to the repository; no filtering happens here.
     */
    override fun verificationCases(): ApiResult<List<VerificationCase>> = verificationRepository.listCurrentOwnerCases()
    override fun notifications(): ApiResult<List<InAppNotification>> = notificationsRepository.fetchMine()
}
