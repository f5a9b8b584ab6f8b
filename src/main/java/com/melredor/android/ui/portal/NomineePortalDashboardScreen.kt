/*
 * Renders the nominee portal dashboard from a dashboard fetch and a document access request fetch,
 * and handles session expiry, gated estates, load failures and exit confirmation. `reload` fetches
 * both results off the main thread and stores them in shared state holders, which the composables
 * read to pick a screen state and build sections. A document picker feeds picked files through the
 * verification view model, which writes back into the same dashboard and status holders. The
 * private style helpers map raw status strings to a label and tone, and
 * `readPortalVerificationDocument` turns a content URI into an upload payload.
 */
package com.melredor.android.ui.portal

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.LoadState
import com.melredor.android.core.network.toLoadState
import com.melredor.android.feature.portal.DocumentAccessRequestDTO
import com.melredor.android.feature.portal.NomineeAssetView
import com.melredor.android.feature.portal.NomineeDashboardResponse
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.feature.portal.PortalSurfaceRepository
import com.melredor.android.feature.portal.PortalVerificationDocumentUpload
import com.melredor.android.feature.portal.PortalVerificationViewModel
import com.melredor.android.feature.portal.ReleasedKeysSummaryDto
import com.melredor.android.feature.portal.WorkflowStep
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorStepEntry
import com.melredor.android.ui.design.MelreDorStepState
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Prints an abbreviated month, the day, and a 12-hour time with an AM/PM marker, in the device's
 * default locale because no locale is passed.
 */
private val PORTAL_TIMESTAMP: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d, h:mm a")

/**
 * Optional callbacks left null hide their rows entirely, while the non-null navigation callbacks
 * default to no-ops. `isRouteAvailable` lets a caller hide routes without removing the callback.
 */
@Composable
fun NomineePortalDashboardScreen(
    repository: PortalRepository,
    portalSurfaceRepository: PortalSurfaceRepository? = null,
    onOpenFullPortal: () -> Unit = {},
    onOpenPortalClaims: () -> Unit = {},
    onOpenReleasedKeys: () -> Unit = {},
    onOpenDocumentRoom: () -> Unit = {},
    onOpenFamilyCenter: () -> Unit = {},
    onOpenDisclosurePackage: () -> Unit = {},
    onOpenAfterLoss: () -> Unit = {},
    onOpenPortalLegacy: () -> Unit = {},
    onOpenPortalGraph: () -> Unit = {},
    onOpenPortalPlaybooks: () -> Unit = {},
    onOpenReleaseRequests: () -> Unit = {},
    // Optional role and concern routes; each is offered only when a callback is provided.
    onOpenTrustedBy: (() -> Unit)? = null,
    onOpenResponsibilities: (() -> Unit)? = null,
    onReportConcern: (() -> Unit)? = null,
    onOpenLateReportHub: (() -> Unit)? = null,
    onOpenRulesChangedMidCase: (() -> Unit)? = null,
    onOpenTwoCasesAtOnce: (() -> Unit)? = null,
    onOpenLinkOpenedAbroad: (() -> Unit)? = null,
    isRouteAvailable: (String) -> Boolean = { true },
    onSessionExpired: () -> Unit = {},
    onExitPortal: () -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Once set, this wins over every load state, so the expired view replaces content even if a
    // dashboard was already shown.
    val sessionExpired = remember { mutableStateOf(false) }
    val confirmExit = remember { mutableStateOf(false) }
    // Only surface the released-keys entry once the cooling-off period has ended.
    val releasedSummary = remember { mutableStateOf<ReleasedKeysSummaryDto?>(null) }
    // Keyed on the surface repository, so a new instance refetches. A null repository, a failed
    // call or a summary whose cooling-off has not ended all leave the summary null.
    LaunchedEffect(portalSurfaceRepository) {
        val result = portalSurfaceRepository?.let { repo -> withContext(Dispatchers.IO) { ReleasedSummaryLoader(repo)(this) } }
        releasedSummary.value = (result as? ApiResult.Success)?.value?.takeIf { it.coolingOffEnded }
    }

    // Null means not fetched yet. These holders are shared with the helper composables and the
    // picker, which update them in place.
    val dashboardResult = remember { mutableStateOf<ApiResult<NomineeDashboardResponse>?>(null) }
    val accessResult = remember { mutableStateOf<ApiResult<List<DocumentAccessRequestDTO>>?>(null) }
    val requestingAssetId = remember { mutableStateOf<String?>(null) }
    val verificationBusy = remember { mutableStateOf(false) }
    val verificationStatus = remember { mutableStateOf<String?>(null) }
    // Recreated only when the repository instance changes, so verification state survives
    // recomposition. It wraps the repository's dashboard, start and upload calls.
    val verificationViewModel = remember(repository) {
        PortalVerificationViewModel(
            loadDashboard = repository::dashboard,
            startVerification = repository::startVerification,
            uploadDocument = repository::uploadVerificationDocument,
        )
    }
    // OpenDocument returns null when the user cancels, and then nothing happens. Work is launched
    // in the composition-bound scope, so it is cancelled if the screen leaves composition.
    val documentPicker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            NomineePortalVerificationPicker(
                verificationViewModel,
                verificationBusy,
                context,
                uri,
                dashboardResult,
                verificationStatus,
            )(this)
        }
    }

    // Runs once on first composition. Later refreshes come only from retry or from the helpers
    // that receive `reload`'s holders.
    LaunchedEffect(Unit) {
        reload(scope, verificationViewModel, sessionExpired, repository, dashboardResult, accessResult)
    }

    // `dashboard` is non-null only in the Ready state. Every other state leaves the content lambda
    // empty.
    val dashboardLoad = dashboardResult.value.toLoadState()
    val dashboard = (dashboardLoad as? LoadState.Ready)?.value

    MelreDorScreenScaffold(
        modifier = Modifier.testTag("screen.nominee.portal.dashboard"),
        eyebrow = stringResource(R.string.portal_dashboard_from_label),
        title = stringResource(R.string.portal_dashboard_title),
        state = when {
            // The order of these branches matters: expiry first, then loading, then gate closed,
            // then failure. A closed gate therefore shows the denied view, not the error view with
            // retry.
            sessionExpired.value -> MelreDorScreenState.Empty(
                title = stringResource(R.string.portal_session_expired_title),
                body = stringResource(R.string.portal_session_expired_body),
                actionLabel = stringResource(R.string.portal_session_expired_action),
            )
            dashboardLoad is LoadState.Loading -> MelreDorScreenState.Loading
            // A loaded-but-gated estate (inheritance gate closed) is never treated as a crash.
            dashboardLoad is LoadState.GateClosed -> MelreDorScreenState.Denied(
                title = stringResource(R.string.portal_dashboard_gate_title),
                body = stringResource(R.string.released_keys_not_open_yet),
            )
            // The failure message from the load state is shown as-is, and retry reruns both
            // fetches.
            dashboardLoad is LoadState.Failed -> MelreDorScreenState.Error(
                title = stringResource(R.string.portal_dashboard_error_title),
                body = dashboardLoad.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { reload(scope, verificationViewModel, sessionExpired, repository, dashboardResult, accessResult) },
        onEmptyAction = onSessionExpired,
        headerActions = {
            MelreDorHeaderAction(
                icon = MelreDorIcon.LOGOUT,
                contentDescription = stringResource(R.string.portal_exit_action),
                onClick = ConfirmExitSetter(confirmExit),
            )
        },
    ) {
        val loadedDashboard = dashboard
        if (loadedDashboard != null) {
            val (statusLabel, statusTone) = statusStyle(loadedDashboard.inheritanceStatus)
            val workflow = loadedDashboard.workflow

            // 1. Portal header.
            MelreDorBlockColumn {
                NomineeDashboardBlockContent(
                    data = loadedDashboard,
                    statusLabel = statusLabel,
                    statusTone = statusTone,
                    workflow = workflow,
                    inlineStatus = verificationStatus,
                    releasedSummary = releasedSummary,
                    onOpenReleasedKeys = onOpenReleasedKeys,
                )
            }

            // Each row exists only when its callback was supplied. `listOfNotNull` drops the
            // others, and the block below is skipped when both are absent.
            val roleSurfaceRecords = listOfNotNull(
                onOpenTrustedBy?.let {
                    MelreDorRowItem(
                        title = "People who trust you",
                        subtitle = "The estate you are signed in to",
                        icon = MelreDorIcon.USERS,
                        tone = MelreDorTone.Blue,
                        onClick = it,
                    )
                },
                onOpenResponsibilities?.let {
                    MelreDorRowItem(
                        title = "My responsibilities",
                        subtitle = "What being a nominee asks of you",
                        icon = MelreDorIcon.SHIELD_CHECK,
                        tone = MelreDorTone.Blue,
                        onClick = it,
                    )
                },
            )
            if (roleSurfaceRecords.isNotEmpty()) {
                MelreDorBlockColumn { NomineeRoleLinksContent(roleSurfaceRecords) }
            }

            // 2. Next steps.
            MelreDorSectionTitle(stringResource(R.string.portal_dashboard_next_steps_title))
            MelreDorBlockColumn {
                // Bundles the routes, the loaded dashboard and the verification state and picker
                // into one holder, then renders it through its `Content` member inside this
                // column.
                with(
                    NomineeDashboardActionsColumn(
                        isRouteAvailable,
                        onOpenPortalClaims,
                        onOpenReleasedKeys,
                        onOpenDocumentRoom,
                        onOpenDisclosurePackage,
                        onOpenPortalLegacy,
                        onOpenPortalGraph,
                        onOpenPortalPlaybooks,
                        onOpenFamilyCenter,
                        onOpenAfterLoss,
                        onOpenReleaseRequests,
                        onOpenFullPortal,
                        loadedDashboard,
                        verificationBusy,
                        scope,
                        verificationViewModel,
                        dashboardResult,
                        verificationStatus,
                        documentPicker,
                    ),
                ) { Content() }
            }

            // 3. Workflow progress, hidden when there are no steps.
            val steps = workflow?.steps?.takeIf { it.isNotEmpty() }
            // Null when there is no workflow, no step list, or an empty list, so the title and
            // column are both skipped.
            if (steps != null) {
                MelreDorSectionTitle(stringResource(R.string.portal_dashboard_progress_title))
                MelreDorBlockColumn { with(NomineeDashboardStepsColumn(steps)) { Content() } }
            }

            MelreDorSectionTitle(stringResource(R.string.portal_dashboard_assets_title))
            MelreDorBlockColumn {
                // Receives the same state holders as `reload`, so access requests made from an
                // asset card can refresh the dashboard and access results and flag session expiry.
                NomineePortalDashboardAssetsContent(
                    data = loadedDashboard,
                    onOpenReleasedKeys = onOpenReleasedKeys,
                    requestingAssetId = requestingAssetId,
                    scope = scope,
                    context = context,
                    portalRepository = repository,
                    verificationViewModel = verificationViewModel,
                    sessionExpired = sessionExpired,
                    dashboardResult = dashboardResult,
                    accessResult = accessResult,
                    inlineStatus = verificationStatus,
                )
            }

            // 4. Document access requests, newest first.
            when (val accessLoad = accessResult.value.toLoadState()) {
                is LoadState.Loading -> Unit
                is LoadState.GateClosed -> Unit
                is LoadState.Failed -> {
                    // A failed access fetch shows only this error block. Loading and gate-closed
                    // render nothing, and the dashboard sections above stay visible.
                    MelreDorBlockColumn { NomineePortalDashboardAccessErrorContent(accessLoad) }
                }
                is LoadState.Ready -> {
                    // Sorting happens on each recomposition. An empty Ready list hides both the
                    // title and the block.
                    val requests = accessLoad.value.sortedWith(NomineePortalDashboardScreenSortedByDescending())
                    if (requests.isNotEmpty()) {
                        MelreDorSectionTitle(stringResource(R.string.portal_document_access_requests_title))
                        MelreDorBlockColumn {
                            NomineePortalDashboardSortedAccessContent(requests)
                        }
                    }
                }
            }

            // 5. Concern routes, shown when at least one is provided.
            val anyConcernAction = listOf(
                onReportConcern, onOpenLateReportHub, onOpenRulesChangedMidCase, onOpenTwoCasesAtOnce, onOpenLinkOpenedAbroad,
            ).any { it != null }
            // True if any one of the five concern callbacks is non-null. The block then receives
            // all five, including the nulls.
            if (anyConcernAction) {
                MelreDorBlockColumn {
                    NomineePortalDashboardScreenReportBlock(
                        onReportConcern = onReportConcern,
                        onOpenLateReportHub = onOpenLateReportHub,
                        onOpenRulesChangedMidCase = onOpenRulesChangedMidCase,
                        onOpenTwoCasesAtOnce = onOpenTwoCasesAtOnce,
                        onOpenLinkOpenedAbroad = onOpenLinkOpenedAbroad,
                    )
                }
            }
        }
    }

    // Drawn outside the scaffold, so it overlays whatever state the screen is in. Tapping outside
    // and pressing the dismiss button use the same dismiss handler type.
    if (confirmExit.value) {
        AlertDialog(
            onDismissRequest = NomineePortalDashboardScreenDismissConfirm(confirmExit),
            confirmButton = {
                TextButton(
                    onClick = NomineePortalDashboardScreenExitConfirm(onExitPortal, confirmExit),
                ) { Text(stringResource(R.string.portal_exit_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = NomineePortalDashboardScreenDismissConfirm(confirmExit)) {
                    Text(stringResource(R.string.portal_exit_dismiss))
                }
            },
            title = { Text(stringResource(R.string.portal_exit_title)) },
            text = { Text(stringResource(R.string.portal_exit_body)) },
        )
    }
}

/**
 * Launches into the caller's scope and returns at once. Both fetches run sequentially on the IO
 * dispatcher, the dashboard first and then access requests.
 */
internal fun reload(
    scope: kotlinx.coroutines.CoroutineScope,
    verificationViewModel: PortalVerificationViewModel,
    sessionExpired: MutableState<Boolean>,
    portalRepository: PortalRepository,
    dashboardResult: MutableState<ApiResult<NomineeDashboardResponse>?>,
    accessResult: MutableState<ApiResult<List<DocumentAccessRequestDTO>>?>,
) {
    scope.launch {
        val dashboard = withContext(Dispatchers.IO) { NomineePortalDashboardReloadDashboard(verificationViewModel)(this) }
        // A 401 means the portal session has expired; a missing session fails with the same
        // authentication category before any request is sent.
        if (dashboard is ApiResult.Failure && dashboard.category == ErrorCategory.Authentication) {
            sessionExpired.value = true
            return@launch
        }
        val access = withContext(Dispatchers.IO) { NomineePortalDashboardReloadAccess(portalRepository)(this) }
        // Session expiry is detected differently for the access fetch, by HTTP status 401 rather
        // than by error category. Any other access failure is stored and shown in the error block.
        if (access is ApiResult.Failure && access.statusCode == 401) {
            sessionExpired.value = true
            return@launch
        }
        // Both holders are written together only after both fetches finish, so the screen never
        // shows a new dashboard with stale access data from this call.
        dashboardResult.value = dashboard
        accessResult.value = access
    }
}

/**
 * Any exception inside (for example a missing display-name column, which `getColumnIndexOrThrow`
 * reports by throwing) is caught by `runCatching` and turns into a null result.
 */
fun readPortalVerificationDocument(
    context: Context,
    uri: Uri,
    docType: String? = null,
): PortalVerificationDocumentUpload? = runCatching {
    // The whole file is read into memory. A null stream makes the function itself return null,
    // because `runCatching` is inline and allows a non-local return.
    val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return null
    // A null cursor, an empty cursor, or a blank display name all fall back to the fixed name.
    val fileName = context.contentResolver
        .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { cursor ->
            cursor.takeIf { it.moveToFirst() }
                ?.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
        }
        ?.takeIf { !it.isBlank() }
        ?: "verification-evidence"
    // Falls back to the generic binary type when the resolver reports none.
    val mimeType = context.contentResolver.getType(uri) ?: "application/octet-stream"
    // The document type is trimmed, and blank becomes null: "  id  " gives "id", and "   " gives
    // null.
    PortalVerificationDocumentUpload(
        bytes,
        fileName,
        mimeType,
        docType?.trim()?.takeIf { it.isNotEmpty() },
    )
}.getOrNull()

/**
 * The title prefers the label, then the key, then a localized fallback. Status matching ignores
 * case.
 */
@Composable
internal fun WorkflowStep.toStepEntry(): MelreDorStepEntry {
    val title = this.label ?: this.key ?: stringResource(R.string.portal_dashboard_step_fallback)
    // Status shown as "Complete", "Current", ...
    val detail = status?.lowercase(Locale.ROOT)?.replaceFirstChar { it.uppercase(Locale.ROOT) }
    // Any status other than complete or current, including null, is shown as a to-do step.
    val state = when (status?.uppercase(Locale.ROOT)) {
        "COMPLETE" -> MelreDorStepState.Done
        "CURRENT" -> MelreDorStepState.Active
        else -> MelreDorStepState.Todo
    }
    return MelreDorStepEntry(title, detail, state)
}

/**
 * Exactly one of three actions appears: unlock when the key is released, a request button when a
 * new request is allowed, or a tracking banner otherwise.
 */
@Composable
internal fun AssetCard(
    asset: NomineeAssetView,
    requesting: Boolean,
    onRequestAccess: () -> Unit,
    onOpenReleasedKeys: () -> Unit,
) {
    // Uppercased, so matching ignores case. "requested" becomes REQUESTED, which is neither
    // released nor requestable, so the tracking banner shows.
    val accessState = asset.accessState?.uppercase(Locale.ROOT)
    val releaseReady = accessState == "KEY_RELEASED"
    // A new request is possible when nothing is pending or the last one ended.
    val canRequest = accessState == null || accessState in setOf("NONE", "DENIED", "REVOKED", "EXPIRED")
    // This is the complement of the other two flags, so states such as ACCESS_GRANTED or
    // RULE_APPROVED also land here.
    val showTracking = !releaseReady && !canRequest
    val (label, tone) = accessStyle(asset.accessState)
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = asset.name ?: stringResource(R.string.portal_dashboard_asset_fallback),
                        color = MelreDorPalette.Ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Spacer(Modifier.height(MelreDorSpace.xxs))
                    // Joins the non-null category and provider with a middle dot. If both are null
                    // the join is empty and the fallback subtitle is used.
                    Text(
                        text = listOfNotNull(asset.category, asset.provider)
                            .joinToString(" \u00b7 ")
                            .ifBlank { stringResource(R.string.portal_dashboard_asset_subtitle_fallback) },
                        color = MelreDorPalette.Muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                MelreDorStatusChip(label, tone)
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            when {
                releaseReady -> MelreDorButton(stringResource(R.string.action_unlock), onOpenReleasedKeys)
                // While a request is in flight the button is disabled, shows loading and switches
                // to the in-progress label, which blocks duplicate taps.
                canRequest -> MelreDorButton(
                    stringResource(
                        if (requesting) {
                            R.string.portal_document_access_requesting
                        } else {
                            R.string.portal_document_access_request
                        },
                    ),
                    onRequestAccess,
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !requesting,
                    loading = requesting,
                )
                showTracking -> MelreDorBanner(
                    stringResource(R.string.portal_document_access_tracking),
                    tone = MelreDorTone.Blue,
                    icon = MelreDorIcon.CLOCK,
                )
            }
        }
    }
}

@Composable
internal fun AccessRequestCard(request: DocumentAccessRequestDTO) {
    // Uses the same state mapping as the asset cards, so a request and its asset show matching
    // chips.
    val (label, tone) = accessStyle(request.state)
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    // Shows only the first 8 characters of the id, or the whole id if it is
                    // shorter.
                    Text(
                        text = stringResource(R.string.portal_document_access_request_label, request.id.take(8)),
                        color = MelreDorPalette.Ink,
                        style = MaterialTheme.typography.labelMedium,
                    )
                    // The timestamp line is omitted entirely when the request has no time.
                    request.requestedAt?.let {
                        Spacer(Modifier.height(MelreDorSpace.xxs))
                        Text(
                            text = stringResource(R.string.portal_document_access_requested_at, formatPortalTimestamp(it)),
                            color = MelreDorPalette.Muted,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                MelreDorStatusChip(label, tone)
            }
            // A null or blank denial reason shows no text.
            request.deniedReason?.takeIf { !it.isBlank() }?.let {
                Spacer(Modifier.height(MelreDorSpace.s))
                Text(
                    text = stringResource(R.string.portal_document_access_denied_reason, it),
                    color = MelreDorTone.Red.text,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Null when the route is unavailable, which lets a row list drop it with `listOfNotNull`. The
 * route string is passed to the predicate unchanged.
 */
internal fun portalRow(
    route: String,
    isRouteAvailable: (String) -> Boolean,
    title: String,
    subtitle: String? = null,
    icon: MelreDorIcon,
    tone: MelreDorTone,
    onClick: () -> Unit,
): MelreDorRowItem? =
    if (isRouteAvailable(route)) {
        MelreDorRowItem(title = title, subtitle = subtitle, icon = icon, tone = tone, onClick = onClick)
    } else {
        null
    }

// Falls back to a local timestamp, then to the raw text.
private fun formatPortalTimestamp(raw: String): String =
    runCatching { OffsetDateTime.parse(raw).format(PORTAL_TIMESTAMP) }
        .recoverCatching { LocalDateTime.parse(raw).format(PORTAL_TIMESTAMP) }
        .getOrDefault(raw)

/**
 * Trims and uppercases first, so " pending " maps to "Pending release" in blue. Whitespace-only
 * input becomes empty and gets "Status unavailable". Unknown values are shown uppercased in gray,
 * so "closed" shows "CLOSED".
 */
private fun statusStyle(status: String?): Pair<String, MelreDorTone> {
    val normalized = status?.trim()?.uppercase(Locale.ROOT)
    return when (normalized) {
        "PENDING_RELEASE", "PENDING" -> "Pending release" to MelreDorTone.Blue
        "RELEASED" -> "Released to you" to MelreDorTone.Green
        "IN_VERIFICATION" -> "In verification" to MelreDorTone.Orange
        null, "" -> "Status unavailable" to MelreDorTone.Gray
        else -> normalized to MelreDorTone.Gray
    }
}

/**
 * Unlike `statusStyle`, this does not trim. A value with spaces around it misses every case and is
 * shown uppercased in gray.
 */
private fun accessStyle(state: String?): Pair<String, MelreDorTone> {
    val normalized = state?.uppercase(Locale.ROOT)
    return when (normalized) {
        // A missing state reads as locked, the same as NONE. "key_released" maps to "UNLOCKED" in
        // green.
        null, "NONE" -> "LOCKED" to MelreDorTone.Gray
        "REQUESTED" -> "REQUESTED" to MelreDorTone.Orange
        "DEATH_VERIFIED" -> "VERIFIED" to MelreDorTone.Blue
        "CONSENT_VALIDATED" -> "CONSENT VALIDATED" to MelreDorTone.Blue
        "RULE_APPROVED" -> "RULE APPROVED" to MelreDorTone.Blue
        "ACCESS_GRANTED" -> "ACCESS GRANTED" to MelreDorTone.Green
        "KEY_RELEASED" -> "UNLOCKED" to MelreDorTone.Green
        "DENIED" -> "DENIED" to MelreDorTone.Red
        "REVOKED" -> "REVOKED" to MelreDorTone.Red
        "EXPIRED" -> "EXPIRED" to MelreDorTone.Red
        else -> normalized to MelreDorTone.Gray
    }
}
