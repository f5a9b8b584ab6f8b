/*
 * Renders the mobile risk insights screen: a locally built report shown as a score hero, top
 * actions and signals, followed optionally by the server's own view of the account. The local
 * report comes from a probe wrapping six feature repositories. loadMobileRiskReport fills it into
 * a nullable state on the IO dispatcher, and the scaffold shows its loading state until that state
 * is non-null. The server section keeps three separate result states (risk, history, events),
 * fills them one after another in a single coroutine, and renders each outcome on its own, so one
 * failure only swaps its own card for a red banner. Small helpers map server risk and severity
 * strings, and the local band and severity enums, onto the design system's tones.
 */
package com.melredor.android.ui.insights

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.analytics.AnalyticsRepository
import com.melredor.android.feature.analytics.UserAnalyticsEvents
import com.melredor.android.feature.analytics.UserRiskBreakdown
import com.melredor.android.feature.analytics.UserRiskHistory
import com.melredor.android.feature.audit.AuditRepository
import com.melredor.android.feature.devicetrust.DeviceTrustRepository
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.insights.MobileRiskBand
import com.melredor.android.feature.insights.MobileRiskInsightsReport
import com.melredor.android.feature.insights.MobileRiskSeverity
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.notifications.NotificationsRepository
import com.melredor.android.feature.verification.VerificationRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTimelineCard
import com.melredor.android.ui.design.MelreDorTimelineEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** How many events the account activity feed requests. */
private const val ACCOUNT_EVENTS_LIMIT = 25

/** Lookback window, in days, for the server-side risk history. */
private const val ACCOUNT_HISTORY_DAYS = 30

/**
 * onNavigate is passed through to the recommendation and signal blocks. When analyticsRepository
 * is null, the server-side section is left out entirely.
 */
@Composable
fun MobileRiskInsightsScreen(
    documentsRepository: DocumentsRepository,
    deviceTrustRepository: DeviceTrustRepository,
    auditRepository: AuditRepository,
    lifeCheckRepository: LifeCheckRepository,
    verificationRepository: VerificationRepository,
    notificationsRepository: NotificationsRepository,
    onNavigate: (String) -> Unit,
    analyticsRepository: AnalyticsRepository? = null,
) {
    // remember has no keys, so the probe is built once per composition and keeps the repositories
    // from the first call even if later recompositions pass different instances.
    val probe =
        remember {
            MobileRiskInsightsProbeImpl(
                documentsRepository = documentsRepository,
                deviceTrustRepository = deviceTrustRepository,
                auditRepository = auditRepository,
                lifeCheckRepository = lifeCheckRepository,
                verificationRepository = verificationRepository,
                notificationsRepository = notificationsRepository,
            )
        }
    // Null means the report has not arrived yet; both the scaffold state and the early return in
    // its content key off this.
    val report = remember { mutableStateOf<MobileRiskInsightsReport?>(null) }

    // Keyed on Unit, so the load starts once when the screen enters composition, is not restarted
    // by recomposition, and is cancelled when the screen leaves. Running on Dispatchers.IO keeps
    // the report loading off the main thread.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            loadMobileRiskReport(probe, report)
        }
    }

    val current = report.value
    val status = stringResource(R.string.mobile_risk_insights_subtitle)

    MelreDorScreenScaffold(
        title = stringResource(R.string.mobile_risk_insights_title),
        eyebrow = status,
        subtitle = "One production score across device trust, continuity health, and the signals that can block a secure release.",
        state = if (current == null) MelreDorScreenState.Loading else MelreDorScreenState.Content,
    ) {
        // Returning early from the content lambda keeps the blocks below from seeing a null
        // report; after this check current is smart-cast to non-null.
        if (current == null) return@MelreDorScreenScaffold

        MelreDorBlockColumn {
            with(ScoreHeroBlock(current)) { invoke() }
        }

        MelreDorSectionTitle(stringResource(R.string.mobile_risk_insights_top_actions))
        MelreDorBlockColumn {
            with(RecommendationsBlock(current, onNavigate)) { invoke() }
        }

        MelreDorSectionTitle(stringResource(R.string.mobile_risk_insights_signals))
        MelreDorBlockColumn {
            with(SignalsBlock(current, onNavigate)) { invoke() }
        }

        // This sits below the early return, so it is first composed, and starts its own loading,
        // only after the local report has arrived.
        if (analyticsRepository != null) {
            AccountAnalyticsSection(analyticsRepository)
        }
    }
}

/**
 * Server-computed account risk + account activity.
 *
 * Each loader degrades independently: a failed history/events call leaves the
 * risk breakdown (and the rest of the screen) intact, shown as its own error
 * banner, rather than blanking the section.
 */
@Composable
private fun AccountAnalyticsSection(repository: AnalyticsRepository) {
    val risk = remember { mutableStateOf<ApiResult<UserRiskBreakdown>?>(null) }
    val history = remember { mutableStateOf<ApiResult<UserRiskHistory>?>(null) }
    val events = remember { mutableStateOf<ApiResult<UserAnalyticsEvents>?>(null) }

    // The three calls run in sequence, so history is requested only after risk returns, and events
    // only after history. Each result is published as it lands, letting the risk card render while
    // the later calls are pending.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            risk.value = repository.risk()
            history.value = repository.riskHistory(ACCOUNT_HISTORY_DAYS)
            events.value = repository.events(limit = ACCOUNT_EVENTS_LIMIT)
        }
    }

    MelreDorSectionTitle("The platform's view of this account")
    MelreDorBlockColumn {
        MelreDorNote(
            body = "This score is computed by the platform from signals only the " +
                "server sees — missed alive checks, failed sign-ins, device churn. " +
                "A disagreement with the score above is itself information.",
            tone = MelreDorTone.Gray,
        )
        // A null outcome is the not-yet-loaded case and shows a gray loading note; a failure shows
        // its message in a red banner.
        when (val outcome = risk.value) {
            null -> MelreDorNote(body = stringResource(R.string.state_loading), tone = MelreDorTone.Gray)
            is ApiResult.Failure ->
                MelreDorBanner(
                    title = stringResource(R.string.account_risk_error_title),
                    body = outcome.message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            is ApiResult.Success -> {
                val breakdown = outcome.value
                // The bar treats the score as out of 100 and clamps it: a score of 42 fills 0.42,
                // 135 is capped at 1.0, and a negative score at 0. The badge appears only when
                // riskLevel is present.
                MelreDorHeroCard(
                    label = "Server risk score",
                    value = breakdown.riskScore.toString(),
                    subtitle = breakdown.status?.let {
                        stringResource(R.string.account_risk_status, it)
                    },
                    badge = breakdown.riskLevel?.let { it to analyticsRiskTone(it) },
                    progress = (breakdown.riskScore / 100f).coerceIn(0f, 1f),
                )
                // Each row shows the factor score, defaulting to 0, and its weight as a whole
                // percentage. A weight of 0.255 gives 25.5, which toInt truncates to 25. With no
                // factors the card is omitted rather than shown empty.
                if (breakdown.factors.isNotEmpty()) {
                    MelreDorKeyValueCard(
                        rows = breakdown.factors.map { (name, factor) ->
                            name to stringResource(
                                R.string.account_risk_factor_value,
                                factor.score ?: 0,
                                ((factor.weight ?: 0.0) * 100).toInt(),
                            )
                        },
                        title = stringResource(R.string.account_risk_factors_title),
                        columns = 1,
                    )
                }
            }
        }
    }

    // History has no loading state: while null nothing is drawn, and a successful but empty
    // history also draws nothing, not even its heading.
    when (val outcome = history.value) {
        is ApiResult.Failure ->
            MelreDorBlockColumn {
                MelreDorBanner(
                    title = stringResource(R.string.account_risk_history_error),
                    body = outcome.message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }

        is ApiResult.Success ->
            if (outcome.value.history.isNotEmpty()) {
                // The heading spells out 30 days as fixed text, so it does not follow
                // ACCOUNT_HISTORY_DAYS if that constant changes.
                MelreDorSectionTitle("Risk over the last 30 days")
                MelreDorBlockColumn {
                    MelreDorTimelineCard(
                        entries = outcome.value.history.map { point ->
                            val level = point.level.orEmpty()
                            // A point with no level shows no level text and, matching no case in
                            // analyticsRiskTone, takes the gray tone.
                            MelreDorTimelineEntry(
                                title = stringResource(R.string.account_risk_point, point.score, level),
                                subtitle = point.timestamp,
                                tone = analyticsRiskTone(level),
                            )
                        },
                        title = outcome.value.trend?.let {
                            stringResource(R.string.account_risk_trend, it)
                        },
                    )
                }
            }

        null -> Unit
    }

    // Unlike history, a successful events result always adds its heading, and an empty list
    // becomes a green all-clear banner instead of a blank card.
    when (val outcome = events.value) {
        is ApiResult.Failure ->
            MelreDorBlockColumn {
                MelreDorBanner(
                    title = stringResource(R.string.account_risk_events_error),
                    body = outcome.message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }

        is ApiResult.Success -> {
            MelreDorSectionTitle("Recent activity on your account")
            MelreDorBlockColumn {
                if (outcome.value.events.isEmpty()) {
                    MelreDorBanner(
                        title = stringResource(R.string.account_risk_events_empty),
                        tone = MelreDorTone.Green,
                        icon = MelreDorIcon.SHIELD_CHECK,
                    )
                } else {
                    // The subtitle keeps only the non-null parts of timestamp and service, so a
                    // row with just a timestamp shows it alone without a separator. Events without
                    // a type fall back to the unknown-event string. Both chip and row take their
                    // tone from the severity.
                    MelreDorRowsCard(
                        items = outcome.value.events.map { event ->
                            MelreDorRowItem(
                                title = event.eventType
                                    ?: stringResource(R.string.account_risk_event_unknown),
                                subtitle = listOfNotNull(event.timestamp, event.service)
                                    .joinToString(" · "),
                                icon = MelreDorIcon.ACTIVITY,
                                chip = event.outcome,
                                chipTone = analyticsSeverityTone(event.severity),
                                tone = analyticsSeverityTone(event.severity),
                                showChevron = false,
                            )
                        },
                    )
                }
            }
        }

        null -> Unit
    }
}

/**
 * Matching goes through uppercase(), which uses the root locale, so "high" and "High" both map to
 * red. HIGH and CRITICAL share red, and any unrecognised level falls back to gray.
 */
private fun analyticsRiskTone(level: String): MelreDorTone =
    when (level.uppercase()) {
        "LOW" -> MelreDorTone.Green
        "MEDIUM" -> MelreDorTone.Orange
        "HIGH" -> MelreDorTone.Red
        "CRITICAL" -> MelreDorTone.Red
        else -> MelreDorTone.Gray
    }

/**
 * Accepts both log-style severities (ERROR, WARNING, INFO) and risk levels (LOW to CRITICAL) on
 * one scale. A null severity makes the subject null, matches no case and lands on gray.
 */
private fun analyticsSeverityTone(severity: String?): MelreDorTone =
    when (severity?.uppercase()) {
        "ERROR" -> MelreDorTone.Red
        "WARNING" -> MelreDorTone.Orange
        "INFO" -> MelreDorTone.Blue
        "LOW" -> MelreDorTone.Blue
        "MEDIUM" -> MelreDorTone.Orange
        "HIGH" -> MelreDorTone.Red
        "CRITICAL" -> MelreDorTone.Red
        else -> MelreDorTone.Gray
    }

/**
 * With no else branch this when must stay exhaustive, so adding a MobileRiskBand value fails
 * compilation until it gets a tone here; the same holds for severityTone below.
 */
internal fun bandTone(band: MobileRiskBand): MelreDorTone =
    when (band) {
        MobileRiskBand.Stable -> MelreDorTone.Green
        MobileRiskBand.Guarded -> MelreDorTone.Orange
        MobileRiskBand.Urgent -> MelreDorTone.Red
        MobileRiskBand.Unknown -> MelreDorTone.Gray
    }

/**
 * Maps the local severities onto the same green, orange, red and gray scale as bandTone, with
 * Watch as the orange middle step.
 */
internal fun severityTone(severity: MobileRiskSeverity): MelreDorTone =
    when (severity) {
        MobileRiskSeverity.Stable -> MelreDorTone.Green
        MobileRiskSeverity.Watch -> MelreDorTone.Orange
        MobileRiskSeverity.Critical -> MelreDorTone.Red
        MobileRiskSeverity.Unknown -> MelreDorTone.Gray
    }
