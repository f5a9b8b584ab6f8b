/*
 * Builds the home dashboard, a single screen whose loaded data all comes from one DashboardState.
 * A remembered DashboardViewModel is wired with one lambda per repository and a callback that
 * writes the state; a one-time LaunchedEffect starts its load off the main thread. DashboardScreen
 * derives display values from that state, falling back to an "unknown" string wherever the state
 * is not Content. It then lays out platform banners, the protection summary, an empty-vault
 * prompt, the outstanding-action strip and the remaining sections. Private helpers cover the
 * quick-action grid, the banners, severity-to-tone mapping and an ApiResult map.
 */
package com.melredor.android.ui.dashboard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.platformconfig.RuntimeAnnouncement
import com.melredor.android.core.platformconfig.RuntimeAppVersionGate
import com.melredor.android.feature.dashboard.DashboardLifeSignal
import com.melredor.android.feature.dashboard.DashboardProfile
import com.melredor.android.feature.dashboard.DashboardState
import com.melredor.android.feature.dashboard.DashboardViewModel
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.lifecheck.isDisclosureEscalated
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.notifications.NotificationsRepository
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.readiness.ReadinessRepository
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.ui.design.MelreDorAvatar
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Display values are recomputed on each recomposition from the current state, so changes to the
 * state holder are enough to refresh the whole screen.
 */
@Composable
fun DashboardScreen(
    profileRepository: ProfileRepository,
    notificationsRepository: NotificationsRepository,
    vaultRepository: VaultRepository,
    readinessRepository: ReadinessRepository,
    nomineesRepository: NomineesRepository,
    lifeCheckRepository: LifeCheckRepository,
    onNavigate: (String) -> Unit,
    sections: List<Triple<MelreDorIcon, String, String>>,
    platformConfiguration: PlatformConfiguration = PlatformConfiguration.safeDefault
) {
    // The MutableState object is kept as a value, not only through the delegate below, so it can
    // be handed to DashboardBlockColumnContent.
    val dashboardStateHolder = remember { mutableStateOf<DashboardState>(DashboardState.Loading) }
    var dashboardState by dashboardStateHolder
    val scope = rememberCoroutineScope()
    // remember has no keys here, so the view model and the repositories captured in its lambdas
    // are those from the first composition; later repository arguments are not picked up.
    val viewModel = remember {
        DashboardViewModel(
            { profileRepository.getCurrentProfile().map { DashboardProfile(it.name, it.email) } },
            { notificationsRepository.unreadCount() },
            { vaultRepository.listItems().map { it.size } },
            { readinessRepository.score().map { it.overall } },
            { nomineesRepository.listCurrentOwnerNominees().map { it.size } },
            {
                // The life signal counts as healthy only when no check was missed and disclosure
                // is not escalated; one missed check makes it unhealthy.
                lifeCheckRepository.status().map {
                    DashboardLifeSignal(it.missedChecks == 0 && !it.isDisclosureEscalated(), it.nextCheckAt)
                }
            },
            { dashboardState = it }
        )
    }
    // The Unit key runs the load once when the screen enters composition. Recompositions do not
    // repeat it. It runs on the IO dispatcher and reports back through the state-writing callback
    // above.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { viewModel.load() } }

    // This is null for Loading and every non-Content state, and each value below falls back from
    // it.
    val content = dashboardState as? DashboardState.Content
    val ownerName = content?.profileName?.takeIf { it.isNotBlank() }
    // A missing or blank profile name yields null above, so the avatar shows "L". Otherwise the
    // first character is upper-cased with the root locale, so "ana" gives "A" on every device.
    val ownerInitial = ownerName?.firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: "L"
    val unread = content?.unreadNotifications?.toInt()
    val unknown = stringResource(R.string.value_unknown)
    val vault = content?.vaultItemCount?.toString() ?: unknown
    val nominees = content?.nomineeCount?.toString() ?: unknown
    val score = content?.readinessScore
    // The score is treated as a percentage: 73 gives 0.73 and 120 is clamped to 1.0. A null score
    // gives 0.
    val progress = score?.toFloat()?.div(100f)?.coerceIn(0f, 1f) ?: 0f
    // The threshold of 80 must match the one in ProtectionSummary, which decides the all-set
    // banner separately.
    val fullyReady = score != null && score >= 80
    // Keeps the text before the first 'T', the date part of an ISO date-time. A value without 'T'
    // is returned whole.
    val nextCheck = content?.lifeSignal?.nextCheckAt?.substringBefore('T')
    // A null score means the score is unknown, not zero, so it gets its own status and a gray tone
    // instead of "setup needed".
    val status = when {
        score == null -> stringResource(R.string.dashboard_status_unknown)
        fullyReady -> stringResource(R.string.dashboard_protected)
        else -> stringResource(R.string.dashboard_setup_needed)
    }
    val statusTone = when {
        score == null -> MelreDorTone.Gray
        fullyReady -> MelreDorTone.Green
        else -> MelreDorTone.Orange
    }
    // A null count gives the "unknown" description. Any positive count is formatted into the
    // unread string, and zero gives the "none" wording.
    val bellDescription = when {
        unread == null -> stringResource(R.string.a11y_notifications_unknown)
        unread > 0 -> stringResource(R.string.a11y_notifications_unread, unread)
        else -> stringResource(R.string.a11y_notifications_none)
    }
    // Uses the device's default time zone. Hours 0–11 give morning, 12–16 afternoon, and 17–23
    // evening, so 16:59 is still afternoon.
    val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    val greeting = when {
        hour in 0..11 -> "Good morning"
        hour in 12..16 -> "Good afternoon"
        else -> "Good evening"
    }

    // Only the Loading state shows the scaffold's loading view. Every other state, including
    // non-Content ones, renders the body with unknown placeholders.
    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.dashboard"),
        title = ownerName ?: stringResource(R.string.app_name),
        subtitle = greeting,
        headerActions = {
            Row(horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm), verticalAlignment = Alignment.CenterVertically) {
                // The bell is wrapped in a minimum-touch-target box so the header row keeps that
                // height even though the icon is drawn at 22dp.
                Box(Modifier.size(MelreDorSize.minTouchTarget), contentAlignment = Alignment.Center) {
                    MelreDorIconView(MelreDorIcon.BELL, bellDescription, size = 22.dp, tint = MelreDorPalette.onHeader)
                }
                MelreDorAvatar(ownerInitial, tone = MelreDorTone.Navy)
            }
        },
        state = if (dashboardState is DashboardState.Loading) {
            MelreDorScreenState.Loading
        } else MelreDorScreenState.Content
    ) {
        MelreDorBlockColumn {
            PlatformRuntimeBanners(platformConfiguration)
            ProtectionSummary(status, statusTone, progress, score)
        }

        // The comparison with 0 is false for a null count, so the empty-vault prompt appears only
        // after a successful load that returned no items.
        if (content?.vaultItemCount == 0) {
            MelreDorStatusBlock(
                title = "Your vault is empty",
                body = "Add your first record and MelreDor starts building the picture your family will need.",
                icon = MelreDorIcon.DATABASE,
                tone = MelreDorTone.Blue
            )
            MelreDorBlockColumn { DashboardColumnContent(onNavigate) }
        }

        MelreDorBlockColumn {
            // Receives the state holder and the view model, so the block can replace the
            // dashboard state directly.
            DashboardBlockColumnContent(onNavigate, content?.lifeSignal, nextCheck, unknown, vault, unread, nominees, dashboardStateHolder, scope, viewModel)
        }
        // The strip is composed only once Content exists, so a loading or failed dashboard never
        // shows recommendations.
        content?.let { DashboardOutstandingActions(it.vaultItemCount, it.nomineeCount, it.lifeSignal, onNavigate) }
        MelreDorSectionTitle("Financial overview")
        MelreDorBlockColumn { PortfolioBlockColumnContent(onNavigate) }
        MelreDorSectionTitle(stringResource(R.string.dashboard_protection_header))
        MelreDorBlockColumn { DashboardRowsContent(onNavigate)() }
        MelreDorSectionTitle(stringResource(R.string.dashboard_sections_header))
        MelreDorBlockColumn { DashboardSectionsContent(sections, onNavigate)() }
    }
}

@Composable
internal fun DashboardQuickActions(onNavigate: (String) -> Unit, modifier: Modifier = Modifier) {
    // With eight actions, chunked(4) below yields two full rows. The tile order here is the
    // reading order of the grid.
    val actions = listOf(
        DashboardQuickAction(MelreDorIcon.PLUS, "Add record", "vault/add", MelreDorTone.Navy),
        DashboardQuickAction(MelreDorIcon.FILE, "Documents", "documents", MelreDorTone.Blue),
        DashboardQuickAction(MelreDorIcon.USERS, "Nominees", "nominees", MelreDorTone.Purple),
        DashboardQuickAction(MelreDorIcon.HEART, "Life check", "lifecheck", MelreDorTone.Green),
        DashboardQuickAction(MelreDorIcon.UMBRELLA, "Insurance", "insurance", MelreDorTone.Teal),
        DashboardQuickAction(MelreDorIcon.BANK, "Banking", "bankaccounts", MelreDorTone.Blue),
        DashboardQuickAction(MelreDorIcon.GAVEL, "Will", "legalheirs", MelreDorTone.Gold),
        DashboardQuickAction(MelreDorIcon.GRID, "All services", "commandcenter", MelreDorTone.Navy)
    )
    MelreDorBlockCard(modifier = modifier) {
        Column(
            modifier = Modifier.padding(MelreDorSpace.cardPaddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The spacer is added only before the second and later rows, so there is no gap above
            // the first row.
            actions.chunked(4).forEachIndexed { rowIndex, rowActions ->
                if (rowIndex > 0) Spacer(Modifier.height(MelreDorSpace.l))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
                    verticalAlignment = Alignment.Top
                ) {
                    rowActions.forEach { action ->
                        val onClick = remember(onNavigate, action) { { onNavigate(action.route) } }
                        DashboardQuickActionTile(
                            action = action,
                            onClick = onClick,
                            modifier = Modifier.weight(1f)
                        )
                    }
                    // Pads a short last row with empty weighted boxes, so tiles keep a quarter
                    // width. Six actions, for example, would give a second row of two tiles and
                    // two blanks.
                    repeat(4 - rowActions.size) { Box(Modifier.weight(1f)) }
                }
            }
        }
    }
}

@Composable
private fun DashboardQuickActionTile(
    action: DashboardQuickAction,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Merging descendants with the Button role makes the icon tile and label announce as a single
    // button to accessibility services.
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .semantics(mergeDescendants = true) {
                role = Role.Button
            }
            .padding(vertical = MelreDorSpace.xs),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        MelreDorIconTile(
            icon = action.icon,
            tone = action.tone,
            size = 46.dp
        )
        Spacer(Modifier.height(MelreDorSpace.s))
        Text(
            text = action.label,
            color = MelreDorPalette.ink,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

// "Outstanding" strip: secure-readiness gaps surfaced as Action-required actions.
@Composable
private fun DashboardOutstandingActions(
    vaultItemCount: Int?,
    nomineeCount: Int?,
    lifeSignal: DashboardLifeSignal?,
    onNavigate: (String) -> Unit
) {
    // Rows are added in priority order: vault, then nominee, then life signal. The first one
    // present becomes the spotlight. Null counts never add a row, because only an exact 0 matches.
    val rows = buildList {
        if (vaultItemCount == 0) add(
            MelreDorRowItem(
                title = "Add your first asset",
                subtitle = "Encrypt what your family will need to find",
                icon = MelreDorIcon.LOCK,
                tone = MelreDorTone.Orange,
                onClick = remember(onNavigate) { { onNavigate("vault/add") } }
            )
        )
        if (nomineeCount == 0) add(
            MelreDorRowItem(
                title = "Name a nominee",
                subtitle = "Choose who inherits access",
                icon = MelreDorIcon.USER_PLUS,
                tone = MelreDorTone.Orange,
                onClick = remember(onNavigate) { { onNavigate("nominees") } }
            )
        )
        // A loaded life signal with no scheduled next check means the signal is off. A null
        // lifeSignal adds nothing.
        if (lifeSignal != null && lifeSignal.nextCheckAt == null) add(
            MelreDorRowItem(
                title = "Turn on your life signal",
                subtitle = "The check-in that arms everything else",
                icon = MelreDorIcon.HEART,
                tone = MelreDorTone.Orange,
                onClick = remember(onNavigate) { { onNavigate("lifecheck") } }
            )
        )
    }
    if (rows.isEmpty()) {
        MelreDorBlockColumn { }
        return
    }

    // Example: a vault count of 0, a nominee count of 2 and no next check give two rows. "Add your
    // first asset" becomes the spotlight, and the life-signal row is listed under "Action
    // required".
    val spotlight = rows.first()
    val spotlightSubtitle = spotlight.subtitle
    MelreDorBlockColumn {
        // onClick is nullable on the row item, so the elvis keeps the lambda's result as Unit when
        // there is no handler.
        val spotlightClick = remember(spotlight) {
            { spotlight.onClick?.invoke() ?: Unit }
        }
        MelreDorBlockCard(
            modifier = Modifier.clickable(role = Role.Button, onClick = spotlightClick)
        ) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Falls back to the alert icon when the row item carries no icon.
                MelreDorIconTile(spotlight.icon ?: MelreDorIcon.ALERT, spotlight.tone)
                Spacer(Modifier.width(MelreDorSpace.m))
                Column(Modifier.weight(1f)) {
                    MelreDorStatusChip("Top recommendation", tone = MelreDorTone.Gold)
                    Text(spotlight.title, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
                    if (spotlightSubtitle != null) {
                        Text(spotlightSubtitle, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
                    }
                }
                // The arrow follows the row's chevron flag.
                if (spotlight.showChevron) {
                    MelreDorIconView(MelreDorIcon.CHEV_R, contentDescription = null, tint = MelreDorPalette.muted, size = 16.dp)
                }
            }
        }
    }
    // The spotlight row is dropped from the list, so this section appears only when there is at
    // least one more recommendation.
    if (rows.size > 1) {
        MelreDorSectionTitle("Action required")
        MelreDorBlockColumn { MelreDorRowsCard(rows.drop(1)) }
    }
}

@Composable
private fun PlatformRuntimeBanners(platformConfiguration: PlatformConfiguration, modifier: Modifier = Modifier) {
    // Each active announcement gets its own banner, in the order the configuration returns them,
    // before any maintenance or update banner.
    platformConfiguration.activeAnnouncements().forEach { announcement ->
        MelreDorBanner(
            title = announcement.title,
            body = announcement.message,
            tone = announcement.toMelreDorTone(),
            icon = MelreDorIcon.BELL,
            modifier = modifier
        )
    }
    val maintenance = platformConfiguration.activeMaintenanceWindow()
    val globalMaintenance = platformConfiguration.maintenance
    if (maintenance != null) {
        // Read-only applies if either the global setting or the active window says so. The message
        // prefers the global text, then the window's, then the default string.
        val readOnly = globalMaintenance.readOnly || maintenance.readOnly
        // A read-only window is shown in orange. A full maintenance window is shown in red.
        MelreDorBanner(
            title = if (readOnly) stringResource(R.string.platform_maintenance_read_only_title) else stringResource(R.string.platform_maintenance_title),
            body = globalMaintenance.message ?: maintenance.message ?: stringResource(R.string.platform_maintenance_body),
            tone = if (readOnly) MelreDorTone.Orange else MelreDorTone.Red,
            icon = MelreDorIcon.SETTINGS,
            modifier = modifier
        )
    }
    val gate = platformConfiguration.appVersionGate()
    // When the update is required, the required title and red tone are used even if it is also
    // recommended.
    if (gate.required || gate.recommended) {
        MelreDorBanner(
            title = stringResource(if (gate.required) R.string.platform_update_required_title else R.string.platform_update_available_title),
            body = gate.message ?: gate.defaultMessage(),
            tone = if (gate.required) MelreDorTone.Red else MelreDorTone.Blue,
            icon = MelreDorIcon.DOWNLOAD,
            modifier = modifier
        )
    }
}

/**
 * This is composable only because stringResource must be called from composition.
 */
@Composable
private fun RuntimeAppVersionGate.defaultMessage(): String = if (required) {
    stringResource(R.string.platform_update_required_body)
} else {
    stringResource(R.string.platform_update_available_body)
}

/**
 * Severity is trimmed and upper-cased, so null, blank or unrecognised values such as "info" become
 * blue, and " warning " becomes orange.
 */
private fun RuntimeAnnouncement.toMelreDorTone(): MelreDorTone =
    when (severity.orEmpty().trim().uppercase()) {
        "CRITICAL" -> MelreDorTone.Red
        "WARNING" -> MelreDorTone.Orange
        "SUCCESS" -> MelreDorTone.Green
        else -> MelreDorTone.Blue
    }

/** Transforms a success value; a failure passes through unchanged. */
private fun <T, R> ApiResult<T>.map(transform: (T) -> R): ApiResult<R> = when (this) {
    is ApiResult.Success -> ApiResult.Success(transform(value))
    is ApiResult.Failure -> this
}

/**
 * The protection status: the readiness score with its progress bar and status badge, and the
 * all-set banner once the score reaches the fully-ready threshold of 80.
 */
@Composable
private fun ColumnScope.ProtectionSummary(status: String, statusTone: MelreDorTone, progress: Float, score: Int?) {
    // The value is shown as a percentage, so 62 is displayed as "62%". A null score shows the
    // unknown string, matching the gray badge computed in DashboardScreen.
    MelreDorHeroCard(
        label = stringResource(R.string.dashboard_protection_header),
        value = score?.let { "$it%" } ?: stringResource(R.string.value_unknown),
        badge = status to statusTone,
        progress = progress,
    )
    // This repeats the fully-ready check from DashboardScreen rather than receiving it, so both
    // thresholds have to change together.
    if (score != null && score >= 80) dashboardBanner()
}
