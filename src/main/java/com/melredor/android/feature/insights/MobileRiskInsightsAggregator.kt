/*
 * Builds a mobile risk report from six probe sources: vault document integrity, device trust,
 * audit activity, Life Check confidence, verification cases and notifications. Each probe call
 * goes through safe, so a thrown exception becomes an ApiResult.Failure. Each result then maps to
 * one MobileRiskSignal whose severity is Stable, Watch, Critical or Unknown. aggregate scores
 * those signals twice, derives a band that is Unknown when missing data could change it, and turns
 * every non-Stable signal into a recommendation. Critical recommendations come first, then Watch,
 * then Unknown, keeping the probe order within each level.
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
import kotlin.math.roundToInt

object MobileRiskInsightsAggregator {
    /**
     * Matched as uppercase substrings, so "DEVICE" also matches text such as "DEVICES" or
     * "NEW_DEVICE_LOGIN". It is shared by audit event and notification classification.
     */
    private val SECURITY_KEYWORDS = listOf(
        "SECURITY",
        "BREACH",
        "FRAUD",
        "RISK",
        "LOGIN_FAIL",
        "UNAUTHORIZED",
        "LOCKED",
        "DEVICE",
        "VERIFICATION",
        "ESCALATION"
    )

    fun aggregate(probe: MobileRiskInsightsProbe): MobileRiskInsightsReport {
        // The list order here fixes each signal's index, which breaks ties when recommendations
        // are sorted.
        val signals = listOf(
            documentIntegritySignal(probe.safe { documentIntegrity() }),
            deviceTrustSignal(probe.safe { devices() }),
            securityAuditSignal(probe.safe { auditActivity() }),
            lifeConfidenceSignal(probe.safe { lifeConfidence() }),
            verificationSignal(probe.safe { verificationCases() }),
            notificationsSignal(probe.safe { notifications() })
        )

        // overallScore gives Unknown signals no weight (the worst case), while bestCaseScore gives
        // them full weight. The two scores only differ when at least one probe failed.
        val overallScore = score(signals, includeUnknownWeight = false)
        val bestCaseScore = score(signals, includeUnknownWeight = true)
        val firstBand = band(overallScore)
        val lowerBandScore = band(bestCaseScore)
        // The band is only known when missing data cannot change it.
        val band = if (firstBand == lowerBandScore) firstBand else MobileRiskBand.Unknown
        // Stable signals are dropped. For example, signals [Watch, Critical, Unknown, Stable,
        // Critical, Stable] sort by rank and then by index into indices 1, 4, 0, 2.
        val recommendations = signals
            .mapIndexedNotNull { index, signal ->
                if (signal.severity == MobileRiskSeverity.Stable) null else IndexedSignal(index, signal)
            }
            .sortedWith(compareBy({ severityRank(it.signal.severity) }, { it.index }))
            .map { MobileRiskRecommendation(it.signal.title, it.signal.detail, it.signal.route, it.signal.severity) }

        // degraded is true when any probe produced an Unknown signal, even if the band still
        // resolved.
        return MobileRiskInsightsReport(
            score = overallScore,
            bestCaseScore = bestCaseScore,
            band = band,
            degraded = signals.any { it.severity == MobileRiskSeverity.Unknown },
            signals = signals,
            recommendations = recommendations
        )
    }

    private fun documentIntegritySignal(result: ApiResult<VaultIntegrityReport>): MobileRiskSignal =
        when (result) {
            is ApiResult.Failure -> unavailable(MobileRiskSignalId.DocumentIntegrity, result.message)
            is ApiResult.Success -> {
                val report = result.value
                // Only documents whose status is "MISSING", in any letter case, are counted. This
                // count matters only once issues is positive.
                val missingCiphertexts = report.documents.count { it.status.equals("MISSING", ignoreCase = true) }
                when {
                    // Zero or negative issues count as Stable, even if some documents are marked
                    // MISSING.
                    report.issues <= 0 -> signal(
                        MobileRiskSignalId.DocumentIntegrity,
                        MobileRiskSeverity.Stable,
                        "No encrypted document integrity issues detected",
                        "${report.healthy} of ${report.totalDocuments} protected documents passed the integrity check."
                    )
                    missingCiphertexts > 0 -> signal(
                        MobileRiskSignalId.DocumentIntegrity,
                        MobileRiskSeverity.Critical,
                        "Missing encrypted document blobs need attention",
                        "${report.issues} integrity issue(s) detected, including $missingCiphertexts missing ciphertext blob(s)."
                    )
                    else -> signal(
                        MobileRiskSignalId.DocumentIntegrity,
                        MobileRiskSeverity.Watch,
                        "Encrypted document storage needs review",
                        "${report.issues} document integrity issue(s) were reported without missing blobs."
                    )
                }
            }
        }

    private fun deviceTrustSignal(result: ApiResult<List<DeviceTrustDto>>): MobileRiskSignal =
        when (result) {
            is ApiResult.Failure -> unavailable(MobileRiskSignalId.DeviceTrust, result.message)
            is ApiResult.Success -> {
                // A device counts as risky if any one of the three conditions holds. For example,
                // a trusted, active device with riskScore 80 is still risky.
                val riskyDevices = result.value.count {
                    it.status == "BLOCKED" || it.trustLevel == "HIGH_RISK" || it.riskScore >= 75
                }
                // This count is independent of riskyDevices, so a device can fall in both. The
                // Critical branch is checked first, so Watch is only reached when no device is
                // risky. The score range 40..74 is inclusive and stops just below the risky
                // threshold of 75.
                val reviewDevices = result.value.count {
                    it.status == "PENDING_VERIFICATION" || it.trustLevel == "UNVERIFIED" || it.riskScore in 40..74
                }
                when {
                    riskyDevices > 0 -> signal(
                        MobileRiskSignalId.DeviceTrust,
                        MobileRiskSeverity.Critical,
                        "High-risk device activity detected",
                        "$riskyDevices device(s) are blocked, high-risk, or carrying an elevated risk score."
                    )
                    reviewDevices > 0 -> signal(
                        MobileRiskSignalId.DeviceTrust,
                        MobileRiskSeverity.Watch,
                        "Device trust still needs owner review",
                        "$reviewDevices device(s) are pending verification or carrying medium risk."
                    )
                    else -> signal(
                        MobileRiskSignalId.DeviceTrust,
                        MobileRiskSeverity.Stable,
                        "Trusted devices look healthy",
                        "${result.value.size} device(s) are active without elevated device-risk signals."
                    )
                }
            }
        }

    private fun securityAuditSignal(result: ApiResult<Page<AuditLogResponse>>): MobileRiskSignal =
        when (result) {
            is ApiResult.Failure -> unavailable(MobileRiskSignalId.SecurityAudit, result.message)
            is ApiResult.Success -> {
                // Only events that isSecurityEvent accepts are counted; other page entries are
                // ignored. Only the fetched page's content is examined.
                val securityEvents = result.value.content.filter(::isSecurityEvent)
                // A null riskScore counts as 0, so such events never count as high-risk here.
                val highRiskEvents = securityEvents.count { (it.riskScore ?: 0) >= 80 }
                when {
                    // For example, two keyword-matched events with risk 10 are Watch, a third
                    // makes it Critical, and a single event with risk 85 is Critical on its own.
                    highRiskEvents > 0 || securityEvents.size >= 3 -> signal(
                        MobileRiskSignalId.SecurityAudit,
                        MobileRiskSeverity.Critical,
                        "Security incidents need immediate review",
                        "${securityEvents.size} security-focused audit event(s) were found in the current activity window."
                    )
                    securityEvents.isNotEmpty() -> signal(
                        MobileRiskSignalId.SecurityAudit,
                        MobileRiskSeverity.Watch,
                        "Recent security warnings are worth checking",
                        "${securityEvents.size} audit event(s) were flagged as security-relevant."
                    )
                    else -> signal(
                        MobileRiskSignalId.SecurityAudit,
                        MobileRiskSeverity.Stable,
                        "No recent security audit warnings",
                        "Current owner activity has no flagged security or fraud events."
                    )
                }
            }
        }

    private fun lifeConfidenceSignal(result: ApiResult<LifeConfidenceResponse>): MobileRiskSignal =
        when (result) {
            is ApiResult.Failure -> unavailable(MobileRiskSignalId.LifeConfidence, result.message)
            is ApiResult.Success -> {
                val confidence = result.value
                // The numeric score and the band string are checked with OR, so either can raise
                // severity. Score 85 with band "MEDIUM" is Watch, and score 35 with band "HIGH" is
                // Critical.
                when {
                    confidence.score < 40 || confidence.band.equals("LOW", ignoreCase = true) -> signal(
                        MobileRiskSignalId.LifeConfidence,
                        MobileRiskSeverity.Critical,
                        "Life Check confidence is low",
                        "Life Check confidence is ${confidence.score}/100 with only ${confidence.signalCount} recent supporting signal(s)."
                    )
                    confidence.score < 70 || confidence.band.equals("MEDIUM", ignoreCase = true) -> signal(
                        MobileRiskSignalId.LifeConfidence,
                        MobileRiskSeverity.Watch,
                        "Life Check confidence can be strengthened",
                        "Life Check confidence is ${confidence.score}/100 and would benefit from more recent passive or active signals."
                    )
                    else -> signal(
                        MobileRiskSignalId.LifeConfidence,
                        MobileRiskSeverity.Stable,
                        "Life Check confidence is healthy",
                        "Life Check confidence is ${confidence.score}/100 across ${confidence.signalCount} supporting signal(s)."
                    )
                }
            }
        }

    private fun verificationSignal(result: ApiResult<List<VerificationCase>>): MobileRiskSignal =
        when (result) {
            is ApiResult.Failure -> unavailable(MobileRiskSignalId.Verification, result.message)
            is ApiResult.Success -> {
                // A null status never equals a closed value, so a case with no status is treated
                // as open.
                val openCases = result.value.filterNot { isClosedCase(it.status) }
                // Comparing isEscalated to true means a false or null value does not make a case
                // urgent.
                val urgentCases = openCases.count { it.priority.equals("URGENT", ignoreCase = true) || it.isEscalated == true }
                when {
                    urgentCases > 0 -> signal(
                        MobileRiskSignalId.Verification,
                        MobileRiskSeverity.Critical,
                        "Urgent verification work is open",
                        "$urgentCases verification case(s) are urgent or already escalated."
                    )
                    openCases.isNotEmpty() -> signal(
                        MobileRiskSignalId.Verification,
                        MobileRiskSeverity.Watch,
                        "Verification cases are still open",
                        "${openCases.size} verification case(s) still need follow-through."
                    )
                    else -> signal(
                        MobileRiskSignalId.Verification,
                        MobileRiskSeverity.Stable,
                        "No active verification blockers",
                        "There are no open verification cases in the current owner account."
                    )
                }
            }
        }

    private fun notificationsSignal(result: ApiResult<List<InAppNotification>>): MobileRiskSignal =
        when (result) {
            is ApiResult.Failure -> unavailable(MobileRiskSignalId.Notifications, result.message)
            is ApiResult.Success -> {
                // Only unread notifications that match a keyword are counted; read alerts never
                // raise severity.
                val unreadRiskAlerts = result.value.filter { !it.read && isRiskNotification(it) }
                when {
                    // Three or more matching unread alerts are Critical, one or two are Watch, and
                    // none is Stable.
                    unreadRiskAlerts.size >= 3 -> signal(
                        MobileRiskSignalId.Notifications,
                        MobileRiskSeverity.Critical,
                        "Multiple unread risk alerts need review",
                        "${unreadRiskAlerts.size} security, breach, device, or verification alert(s) are still unread."
                    )
                    unreadRiskAlerts.isNotEmpty() -> signal(
                        MobileRiskSignalId.Notifications,
                        MobileRiskSeverity.Watch,
                        "Unread risk alerts are waiting",
                        "${unreadRiskAlerts.size} unread alert(s) look security or continuity related."
                    )
                    else -> signal(
                        MobileRiskSignalId.Notifications,
                        MobileRiskSeverity.Stable,
                        "Unread alerts are under control",
                        "No unread notifications were classified as high-signal security or continuity alerts."
                    )
                }
            }
        }

    /**
     * The thresholds are inclusive: 80 is Stable, 79 and 60 are Guarded, and 59 is Urgent.
     */
    private fun band(score: Int): MobileRiskBand = when {
        score >= 80 -> MobileRiskBand.Stable
        score >= 60 -> MobileRiskBand.Guarded
        else -> MobileRiskBand.Urgent
    }

    /**
     * Returns the earned share of total weight as a 0-100 percentage. Stable earns its full
     * weight, Watch earns half, Critical earns nothing, and Unknown earns full or nothing
     * depending on includeUnknownWeight. For example, weights 10 (Stable) and 10 (Watch) earn 15
     * of 20, giving 75.
     */
    private fun score(signals: List<MobileRiskSignal>, includeUnknownWeight: Boolean): Int {
        val totalWeight = signals.sumOf { it.id.weight }
        // This guards the division below when the weights sum to zero.
        if (totalWeight == 0) return 0

        val earnedWeight = signals.sumOf { signal ->
            when (signal.severity) {
                MobileRiskSeverity.Stable -> signal.id.weight.toDouble()
                MobileRiskSeverity.Watch -> signal.id.weight * 0.5
                MobileRiskSeverity.Critical -> 0.0
                MobileRiskSeverity.Unknown -> if (includeUnknownWeight) signal.id.weight.toDouble() else 0.0
            }
        }
        // roundToInt rounds halves up, so 62.5 becomes 63.
        return (100 * earnedWeight / totalWeight).roundToInt()
    }

    /**
     * eventType, action and metadata are joined and uppercased, so matching ignores case. A null
     * field contributes an empty string.
     */
    private fun isSecurityEvent(event: AuditLogResponse): Boolean {
        val text = "${event.eventType.orEmpty()} ${event.action.orEmpty()} ${event.metadata.orEmpty()}".uppercase()
        // A risk score of 50 or more marks the event as security-relevant even without a keyword.
        // Scores of 80 and up are later counted as high-risk.
        return SECURITY_KEYWORDS.any { it in text } || (event.riskScore ?: 0) >= 50
    }

    /**
     * Matches keywords against type, title and body together, ignoring case. Unlike audit events,
     * there is no score-based path.
     */
    private fun isRiskNotification(notification: InAppNotification): Boolean {
        val text = listOf(notification.type, notification.title, notification.body).joinToString(" ").uppercase()
        return SECURITY_KEYWORDS.any { it in text }
    }

    /**
     * Only these four statuses, in any letter case, count as closed. Any other value, including
     * null, leaves the case open.
     */
    private fun isClosedCase(status: String?): Boolean {
        return status.equals("VERIFIED", ignoreCase = true) ||
            status.equals("REJECTED", ignoreCase = true) ||
            status.equals("CANCELLED", ignoreCase = true) ||
            status.equals("VERIFICATION_COMPLETE", ignoreCase = true)
    }

    private fun signal(
        id: MobileRiskSignalId,
        severity: MobileRiskSeverity,
        headline: String,
        detail: String
    ): MobileRiskSignal = MobileRiskSignal(
        id = id,
        severity = severity,
        headline = headline,
        detail = detail
    )

    /**
     * Used for every Failure branch. The headline uses the signal id's title, and the failure
     * message becomes the detail shown to the user.
     */
    private fun unavailable(id: MobileRiskSignalId, message: String): MobileRiskSignal = signal(
        id = id,
        severity = MobileRiskSeverity.Unknown,
        headline = "${id.title} data is currently unavailable",
        detail = message
    )

    // Turns any exception from a probe call into a failure result.
    private inline fun <T> MobileRiskInsightsProbe.safe(block: MobileRiskInsightsProbe.() -> ApiResult<T>): ApiResult<T> = try {
        // The block runs with the probe as its receiver, so calls such as documentIntegrity()
        // resolve against it.
        block()
    } catch (exception: Throwable) {
        // Every Throwable is caught, including errors. A fixed fallback message is used when the
        // exception carries none.
        ApiResult.Failure(exception.message ?: "MelreDor risk insight is unavailable")
    }

    /**
     * Lower ranks sort first. Stable signals never reach this sort because aggregate drops them.
     */
    private fun severityRank(severity: MobileRiskSeverity): Int = when (severity) {
        MobileRiskSeverity.Critical -> 0
        MobileRiskSeverity.Watch -> 1
        MobileRiskSeverity.Unknown -> 2
        MobileRiskSeverity.Stable -> 3
    }

    /**
     * Pairs each signal with its position in the signals list, so the sort can use the original
     * order as a secondary key.
     */
    private data class IndexedSignal(
        val index: Int,
        val signal: MobileRiskSignal
    )
}
