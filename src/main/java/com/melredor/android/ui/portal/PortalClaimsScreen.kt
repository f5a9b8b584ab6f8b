/*
 * Shows a nominee's inheritance claims and lets them file a new claim against one of their assets.
 * PortalClaimsScreen keeps its screen state in remembered MutableState holders, many of them read
 * and written through small top-level accessor functions. reload fetches the claims and then the
 * dashboard off the main thread and stores both results. The claims result alone decides whether
 * the scaffold shows loading, denied, error, empty or content, while the dashboard supplies the
 * asset list. Filing goes from asset selection to a confirmation dialog, then creation on the IO
 * dispatcher, then selecting the new claim and reloading.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.LoadState
import com.melredor.android.core.network.toLoadState
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.feature.portal.NomineeAssetView
import com.melredor.android.feature.portal.NomineeDashboardResponse
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeaderAction
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.ui.Alignment
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import java.util.Locale
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorKeyValueCard
import androidx.compose.ui.semantics.clearAndSetSemantics
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * onSignOut is called when a load or create call reports an expired session, onSelectClaim
 * receives the selected claim's id from its action button, and onRaiseDispute is handed unchanged
 * to the dispute section.
 */
@Composable
fun PortalClaimsScreen(
    repository: PortalRepository,
    onSignOut: () -> Unit = {},
    onSelectClaim: (String) -> Unit = {},
    /** Offered from the "Something not right?" section when set. */
    onRaiseDispute: (() -> Unit)? = null,
) {
    // The scope is tied to this composable, so reloads and claim creation started from it are
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val uri = LocalUriHandler.current
    // Null until the first reload completes; reload replaces it with a Success or Failure and
    // never sets it back to null.
    val claimsState = remember { mutableStateOf<ApiResult<List<ClaimDTO>>?>(null) }
    // Written right after claimsState in each completed reload, so the pair reflects the same
    // reload.
    val dashboardState = remember { mutableStateOf<ApiResult<NomineeDashboardResponse>?>(null) }
    // An empty string means no claim is selected; the effect below keeps it pointing at a claim in
    // the current list.
    val selectedClaimId = remember { mutableStateOf("") }
    val selectedAssetId = remember { mutableStateOf("") }
    // Raw text from the amount field; it is trimmed only when the claim is created and cleared
    // after a successful creation.
    val claimAmount = remember { mutableStateOf("") }
    val claimNotes = remember { mutableStateOf("") }
    // Guards reload against overlapping runs; it is true from the moment a reload starts until its
    // coroutine finishes.
    val refreshing = remember { mutableStateOf(false) }
    // True while a create request is in flight; it disables the dialog's confirm button.
    val creating = remember { mutableStateOf(false) }
    // Holds the success label or the failure message of the last create attempt; null means no
    // attempt has reported yet.
    val createStatus = remember { mutableStateOf<String?>(null) }
    // A non-null asset opens the confirmation dialog below and is the asset the claim is created
    // for, so changing the selected asset while the dialog is open does not change the target.
    val confirmCreateFor = remember { mutableStateOf<NomineeAssetView?>(null) }

    // Loads the claims and the nominee dashboard on the screen's scope.
    val reloadAll = { reload(scope, refreshing, onSignOut, repository, claimsState, dashboardState) }

    // Keyed on Unit, so the first load runs once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        reloadAll()
    }

    // A Failure and a not-yet-loaded state both read as an empty list here, so the row list and
    // the selection logic never see an error value.
    val claims = (claimsState.value as? ApiResult.Success<List<ClaimDTO>>)?.value.orEmpty()
    val dashboard = (dashboardState.value as? ApiResult.Success<NomineeDashboardResponse>)?.value
    // If the dashboard failed while the claims succeeded, this is empty and the screen carries on
    // with claims only; the scaffold state below ignores the dashboard result.
    val assets = dashboard?.assets.orEmpty()
    // This is keyed on the id list, so it reruns only when ids change or reorder. It keeps the
    // current choice if still present, otherwise picks the first claim, or none when the list is
    // empty.
    LaunchedEffect(claims.map { it.claimId }) {
        setSelectedClaimId(
            selectedClaimId,
            when {
                claims.isEmpty() -> ""
                // For example, with ids [a, b] and b selected, a reload returning [c, b] keeps b,
                // while one returning [c] switches to c.
                claims.any { it.claimId == selectedClaimIdOf(selectedClaimId) } -> selectedClaimIdOf(selectedClaimId)
                else -> claims.first().claimId
            },
        )
    }
    // Same rule for assets. With no assets, `selectedAsset` is null and the file-claim button
    // stays hidden.
    LaunchedEffect(assets.map { it.assetId }) {
        setSelectedAssetId(
            selectedAssetId,
            when {
                assets.isEmpty() -> ""
                assets.any { it.assetId == selectedAssetId.value } -> selectedAssetId.value
                else -> assets.first().assetId
            },
        )
    }
    // Null while the selection is empty, or until the effect above has run for a new list; in that
    // case the detail block is skipped.
    val selectedClaim = claims.firstOrNull { it.claimId == selectedClaimIdOf(selectedClaimId) }
    val selectedAsset = assets.firstOrNull { it.assetId == selectedAssetId.value }
    // These strings are resolved here during composition because stringResource cannot be called
    // from the coroutine that uses them later.
    val createAmountError = stringResource(R.string.claims_amount_invalid)
    val createdLabel = stringResource(R.string.claims_created)
    // Only the claims result drives the scaffold state.
    val claimsLoad = claimsState.value.toLoadState()

    MelreDorScreenScaffold(
        title = stringResource(R.string.claims_title),
        eyebrow = stringResource(R.string.section_claims),
        subtitle = "Track each inheritance claim and what it still needs.",
        headerActions = {
            MelreDorHeaderAction(
                icon = MelreDorIcon.REFRESH,
                contentDescription = stringResource(R.string.claims_refresh),
                // Taps during a running reload are ignored by reload itself.
                onClick = { reloadAll() },
            )
        },
        state = when (claimsLoad) {
            is LoadState.Loading -> MelreDorScreenState.Loading
            is LoadState.GateClosed -> MelreDorScreenState.Denied(
                title = stringResource(R.string.claims_gate_title),
                body = stringResource(R.string.released_keys_not_open_yet),
            )
            is LoadState.Failed -> MelreDorScreenState.Error(
                title = stringResource(R.string.claims_error_title),
                body = claimsLoad.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            is LoadState.Ready -> if (claimsLoad.value.isEmpty() && assets.isEmpty()) {
                // Empty is chosen only when there are neither claims nor assets; with assets but
                // no claims the content still shows, so a first claim can be filed.
                MelreDorScreenState.Empty(
                    title = stringResource(R.string.claims_empty_title),
                    body = stringResource(R.string.claims_empty_body),
                )
            } else {
                MelreDorScreenState.Content
            }
        },
        onRetry = { reloadAll() },
    ) {
        // Content is drawn only for a Ready claims result; in every other state the lambda returns
        // without emitting anything.
        if (claimsLoad !is LoadState.Ready) return@MelreDorScreenScaffold
        MelreDorSectionTitle(stringResource(R.string.policy_sync_claims_header))
        MelreDorBlockColumn {
            // Tapping a row only changes the local selection; navigation happens through the
            // action button below.
            claims.forEach { claim ->
                ClaimRow(
                    claim = claim,
                    selected = claim.claimId == selectedClaimIdOf(selectedClaimId),
                    onClick = { setSelectedClaimId(selectedClaimId, claim.claimId) },
                )
            }
        }
        selectedClaim?.let { claim ->
            ClaimDetail(claim, onOpenProvider = { runCatching { uri.openUri(it) } })
            MelreDorBlockColumn {
                // The label depends on the claim status, but every status leads to the same
                // onSelectClaim callback with the claim id.
                MelreDorButton(
                    label = claim.actionLabelForStatus(),
                    onClick = { onSelectClaim(claim.claimId) },
                    variant = MelreDorButtonVariant.Secondary,
                )
            }
        }
        MelreDorSectionTitle(stringResource(R.string.policy_sync_file_claim))
        MelreDorBlockColumn {
            // The body receives the state holders themselves rather than their values, which lets
            // it both read and write the shared screen state.
            PortalClaimsBody(
                assets = assets,
                selectedAsset = selectedAsset,
                createAmountError = createAmountError,
                dashboardState = dashboardState,
                selectedAssetId = selectedAssetId,
                claimAmount = claimAmount,
                claimNotes = claimNotes,
                creating = creating,
                createStatus = createStatus,
                claimToConfirm = confirmCreateFor,
            )
        }
        MelreDorSectionTitle("Something not right?")
        MelreDorBlockColumn {
            PortalClaimsDisputeSection(onRaiseDispute)
        }
    }
    // Drawn outside the scaffold, so the dialog appears whenever a target asset is set, whatever
    // the claims load state is.
    confirmCreateFor.value?.let { asset ->
        AlertDialog(
            onDismissRequest = { setConfirmCreateFor(confirmCreateFor, null) },
            confirmButton = {
                TextButton(
                    enabled = !creatingOf(creating),
                    onClick = {
                        setCreating(creating, true)
                        scope.launch {
                            val result = withContext(Dispatchers.IO) {
                                // The request receives the trimmed amount text and the notes
                                // holder.
                                createClaimOutcome(repository, asset, claimAmount.value.trim(), claimNotes)
                            }
                            when (result) {
                                is ApiResult.Success -> {
                                    createStatus.value = createdLabel
                                    setClaimAmount(claimAmount, "")
                                    setClaimNotes(claimNotes, "")
                                    // The dialog closes only on success. On a failure it stays
                                    // open and `createStatus` carries the message.
                                    setConfirmCreateFor(confirmCreateFor, null)
                                    // Selecting the new id before the reload means the selection
                                    // effect keeps it once the reloaded list contains it; if the
                                    // list does not include it yet, the effect falls back to the
                                    // first claim.
                                    setSelectedClaimId(selectedClaimId, result.value.claimId)
                                    // If a reload is already running, reload's guard drops this
                                    // call, so the new claim appears only after a later refresh.
                                    reloadAll()
                                }
                                is ApiResult.Failure ->
                                    if (result.statusCode == 401) onSignOut() else createStatus.value = result.message
                            }
                            // Reached after either branch, so the confirm button becomes usable
                            // again.
                            setCreating(creating, false)
                        }
                    }
                ) { Text(stringResource(R.string.action_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { setConfirmCreateFor(confirmCreateFor, null) }) { Text(stringResource(R.string.action_cancel)) }
            },
            title = { Text(stringResource(R.string.policy_sync_confirm_claim_title)) },
            text = {
                Text(
                    stringResource(
                        R.string.policy_sync_confirm_claim_body,
                        asset.provider ?: asset.name ?: stringResource(R.string.claims_title)
                    )
                )
            }
        )
    }
}

/**
 * The match ignores case, so "processing" uppercases to PROCESSING and gets the deadline label; a
 * null status becomes "" and gets the workspace label.
 */
private fun ClaimDTO.actionLabelForStatus(): String = when (status.orEmpty().uppercase()) {
    "SUBMITTED" -> "Write missing evidence form"
    "PROCESSING" -> "Open response deadline/status"
    "APPROVED" -> "Download approved proof pack"
    "REJECTED" -> "Prepare Contact Keystead whole-pack correction"
    else -> "Open claim workspace"
}

/**
 * These accessors are thin reads and writes of MutableState; a write through any setter schedules
 * recomposition of the composables that read that state.
 */
private fun claimsStateOf(state: MutableState<ApiResult<List<ClaimDTO>>?>): ApiResult<List<ClaimDTO>>? = state.value
private fun setClaimsState(state: MutableState<ApiResult<List<ClaimDTO>>?>, value: ApiResult<List<ClaimDTO>>) { state.value = value }

internal fun dashboardStateOf(state: MutableState<ApiResult<NomineeDashboardResponse>?>): ApiResult<NomineeDashboardResponse>? = state.value
private fun setDashboardState(state: MutableState<ApiResult<NomineeDashboardResponse>?>, value: ApiResult<NomineeDashboardResponse>) { state.value = value }

internal fun selectedClaimIdOf(state: MutableState<String>): String = state.value
internal fun setSelectedClaimId(state: MutableState<String>, value: String) { state.value = value }
private fun selectedAssetIdOf(state: MutableState<String>): String = state.value
internal fun setSelectedAssetId(state: MutableState<String>, value: String) { state.value = value }
internal fun claimAmountOf(state: MutableState<String>): String = state.value
internal fun setClaimAmount(state: MutableState<String>, value: String) { state.value = value }
internal fun claimNotesOf(state: MutableState<String>): String = state.value
internal fun setClaimNotes(state: MutableState<String>, value: String) { state.value = value }

private fun refreshingOf(state: MutableState<Boolean>): Boolean = state.value
private fun setRefreshing(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun creatingOf(state: MutableState<Boolean>): Boolean = state.value
internal fun setCreating(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun createStatusOf(state: MutableState<String>): String = state.value
internal fun setCreateStatus(state: MutableState<String>, value: String) { state.value = value }
private fun confirmCreateForOf(state: MutableState<NomineeAssetView?>): NomineeAssetView? = state.value
internal fun setConfirmCreateFor(state: MutableState<NomineeAssetView?>, value: NomineeAssetView?) { state.value = value }

// Loads claims, then the dashboard; a 401 on either call ends the session instead of updating state.
private fun reload(
    scope: CoroutineScope,
    refreshing: MutableState<Boolean>,
    onSessionExpired: () -> Unit,
    portalRepository: PortalRepository,
    claimsState: MutableState<ApiResult<List<ClaimDTO>>?>,
    dashboardState: MutableState<ApiResult<NomineeDashboardResponse>?>
) {
    // The flag is checked and set synchronously before the launch, so a second call made while a
    // reload runs returns at once and is not queued.
    if (refreshingOf(refreshing)) return
    setRefreshing(refreshing, true)
    scope.launch {
        try {
            // The calls run one after the other, and the dashboard is not requested when the
            // claims call reports an authentication failure.
            val claims = withContext(Dispatchers.IO) { portalRepository.listClaims() }
            // A missing session fails with the same authentication category as a 401.
            if (claims is ApiResult.Failure && claims.category == ErrorCategory.Authentication) {
                onSessionExpired(); return@launch
            }
            // The dashboard is checked by status code only, so a failure other than 401 is stored
            // and simply yields an empty asset list.
            val dash = withContext(Dispatchers.IO) { portalRepository.dashboard() }
            if (dash is ApiResult.Failure && dash.statusCode == 401) {
                onSessionExpired(); return@launch
            }
            // Both states are written only after both calls return, so a session expiry leaves the
            // previous results in place.
            setClaimsState(claimsState, claims)
            setDashboardState(dashboardState, dash)
        } finally {
            // The finally block also runs on the early returns and on cancellation, so refreshing
            // cannot stay stuck at true.
            setRefreshing(refreshing, false)
        }
    }
}

/**
 * The value is trimmed and uppercased before matching, so " in_review " becomes IN_REVIEW and gets
 * Orange; any value not listed here gets Blue.
 */
internal fun claimTone(status: String): MelreDorTone = when (status.trim().uppercase()) {
    "SETTLED", "PAID", "COMPLETE", "COMPLETED", "APPROVED" -> MelreDorTone.Green
    "SUBMITTED", "OPEN", "PENDING", "IN_REVIEW" -> MelreDorTone.Orange
    "REJECTED", "DENIED", "FAILED" -> MelreDorTone.Red
    else -> MelreDorTone.Blue
}

// Draws one claim as a selectable card.
@Composable
internal fun ClaimRow(
    claim: ClaimDTO,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // Provider, policy number and status each fall back to a string resource when they are null or
    // blank after trimming.
    val provider = claim.provider?.trim()?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.policy_sync_provider_unknown)
    val policyNumber = claim.policyNumber?.trim()?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.claims_unknown_policy)
    val status = claim.status?.trim()?.takeIf { it.isNotBlank() }
        ?: stringResource(R.string.claims_unknown_status)
    val uploadedCount = claim.uploadedDocuments.size
    val lastUpdated = formatBackendTimestamp(claim.lastUpdatedAt)
    // The selected card gets both the tint fill and an extra chip, so selection is not shown by
    // color alone.
    MelreDorBlockCard(fill = if (selected) MelreDorPalette.tint else MelreDorPalette.surface) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .selectable(selected = selected, onClick = onClick)
                .padding(MelreDorSpace.md),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // Unlike the other fields, the name is not trimmed, and a missing or blank
                    // name falls back to the screen title string.
                    Text(
                        text = claim.name?.takeIf { it.isNotBlank() } ?: stringResource(R.string.claims_title),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Spacer(modifier = Modifier.height(MelreDorSpace.xs))
                    Text(
                        text = "$provider · $policyNumber",
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                Column(horizontalAlignment = Alignment.End) {
                    MelreDorStatusChip(label = status, tone = claimTone(status))
                    if (selected) {
                        Spacer(modifier = Modifier.height(MelreDorSpace.xs))
                        MelreDorStatusChip(
                            label = stringResource(R.string.claims_selected),
                            tone = MelreDorTone.Blue,
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(MelreDorSpace.s))
            // The resource label is lowercased with Locale.ROOT so it reads after the count,
            // followed by the formatted last-update time.
            Text(
                text = "$uploadedCount ${stringResource(R.string.claims_uploaded_documents).lowercase(Locale.ROOT)} " +
                    "· $lastUpdated",
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

// The claim creation section, which lists the nominee assets, lets one be picked
// and shows the claim fields.
@Composable
internal fun ClaimCreateSection(
    assets: List<NomineeAssetView>,
    selectedAsset: NomineeAssetView?,
    onAssetSelected: (NomineeAssetView) -> Unit,
    claimAmount: String,
    onClaimAmountChange: (String) -> Unit,
    claimNotes: String,
    onClaimNotesChange: (String) -> Unit,
    creating: Boolean,
    createStatus: String?,
    onCreate: () -> Unit,
) {
    // Without assets, only this banner is drawn and the picker, fields and button are skipped.
    if (assets.isEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.claims_no_assets_title),
            body = stringResource(R.string.claims_no_assets_body),
            tone = MelreDorTone.Gray,
            icon = MelreDorIcon.DATABASE,
        )
        return
    }
    // Label falls back from name to provider to a shortened asset id.
    val options = assets.map { view ->
        view.name?.ifBlank { null }
            ?: view.provider?.ifBlank { null }
            ?: view.assetId.take(8)
    }
    // options and assets share indices, so a chip index maps straight back to its asset;
    // selectedIndex is -1 when no asset matches the selection.
    MelreDorFilterChipRow(
        options = options,
        selectedIndex = assets.indexOfFirst { it.assetId == selectedAsset?.assetId },
        onSelect = { onAssetSelected(assets[it]) },
    )
    // Everything below needs a chosen asset; with a null selection only the chip row is shown.
    selectedAsset?.let { asset ->
        val rows = listOfNotNull(
            asset.provider?.ifBlank { null }?.let { stringResource(R.string.policy_sync_provider_label) to it },
            asset.category?.ifBlank { null }?.let { stringResource(R.string.claims_documents) to it },
        )
        // When neither a provider nor a category is present, a single row shows the asset id, so
        // the card is never empty.
        MelreDorKeyValueCard(
            rows = rows.ifEmpty {
                listOf(stringResource(R.string.claims_title) to asset.assetId)
            },
        )
        MelreDorBlockCard {
            Column(
                modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
                verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
            ) {
                MelreDorField(
                    label = stringResource(R.string.policy_sync_claim_amount_label),
                    value = claimAmount,
                    onValueChange = onClaimAmountChange,
                )
                MelreDorField(
                    label = stringResource(R.string.policy_sync_claim_notes_label),
                    value = claimNotes,
                    onValueChange = onClaimNotesChange,
                )
            }
        }
        // The same creating flag both disables the button and shows its loading state.
        MelreDorButton(
            label = stringResource(R.string.policy_sync_file_claim),
            onClick = onCreate,
            enabled = !creating,
            loading = creating,
        )
        // Any message is shown with the same blue tone and check icon, whether it reports a
        // success or a failure.
        createStatus?.let { message ->
            MelreDorBanner(title = message, tone = MelreDorTone.Blue, icon = MelreDorIcon.CHECK)
        }
    }
}

// Renders a titled card of bullet points; shows nothing when there are no items.
@Composable
internal fun ClaimBullets(title: String, items: List<String>) {
    if (items.isEmpty()) return
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.md),
        ) {
            Text(title, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
            // A spacer comes before every item, including the first, which separates the list from
            // the title.
            items.forEach { line ->
                Spacer(Modifier.height(MelreDorSpace.s))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The bullet glyph is decorative and hidden from accessibility services.
                    Text(
                        "•",
                        modifier = Modifier.clearAndSetSemantics { },
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(line, color = MelreDorPalette.text, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }
    }
}


/**
 * The formatter is built without an explicit locale, so month names follow the default locale at
 * the time this property is initialized; DateTimeFormatter is immutable, so one instance can be
 * shared.
 */
private val CLAIM_TIMESTAMP = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm")

// Tries an offset timestamp first, then a local one; falls back to the raw text.
internal fun formatBackendTimestamp(value: String?): String {
    val trimmed = value?.trim().orEmpty()
    // Null, empty or whitespace-only input shows a dash.
    if (trimmed.isBlank()) return "—"
    // OffsetDateTime.parse expects ISO text with an offset such as Z or +02:00 and keeps the
    // wall-clock time in that offset rather than converting it to the device zone. Text without an
    // offset goes to the LocalDateTime attempt, and anything neither parser accepts is returned
    // trimmed.
    return runCatching { OffsetDateTime.parse(trimmed).format(CLAIM_TIMESTAMP) }
        .recoverCatching { LocalDateTime.parse(trimmed).format(CLAIM_TIMESTAMP) }
        .getOrElse { trimmed }
}
