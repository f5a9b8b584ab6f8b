/*
 * Renders the policy sync screen and keeps all of its UI state in remembered MutableState holders,
 * which it passes down to child composables and action objects. A view model that lists the
 * current owner's policies reports each PolicySyncState through a callback into `state`, and the
 * scaffold maps that state to loading, error or content. Changing the expanded policy restarts an
 * effect that clears the claim inputs, fetches that policy's claims on the IO dispatcher and
 * builds a one-policy claims summary from them. PolicyCard draws one policy with its claims
 * drill-down and claim form, and reports every action through callbacks. Small helpers pick status
 * tones, mask policy numbers and unwrap paged claim results.
 */
package com.melredor.android.ui.policysync

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.Page
import com.melredor.android.feature.policysync.ClaimStatusDTO
import com.melredor.android.feature.policysync.ClaimsSummary
import com.melredor.android.feature.policysync.PolicyDTO
import com.melredor.android.feature.policysync.PolicyRepository
import com.melredor.android.feature.policysync.PolicySyncState
import com.melredor.android.feature.policysync.PolicySyncViewModel
import com.melredor.android.feature.policysync.summarizeClaims
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorIconTile
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Saved policies, add form, per-policy provider sync and claim status drill-down, claim filing
 * with confirmation, and claims summary totals.
 */
@Composable
fun PolicySyncScreen(policyRepository: PolicyRepository) {
    // Starts as Loading and is written by the view model's onStateChange callback. Reading it
    // during composition below makes the screen recompose on each new state.
    val state = remember { mutableStateOf<PolicySyncState>(PolicySyncState.Loading) }
    // Without remember keys this view model is built once per composition lifetime. Its lambdas
    // therefore keep the first `state` holder and the first policyRepository argument across
    // recompositions.
    val viewModel = remember {
        PolicySyncViewModel(fetchPolicies = { policyRepository.listCurrentOwner() }, onStateChange = { state.value = it })
    }
    val scope = rememberCoroutineScope()
    // stringResource can only be called during composition, so these labels are resolved here and
    // handed as plain strings to callbacks that run later.
    val savedState = stringResource(R.string.state_saved)
    val syncedText = stringResource(R.string.policy_sync_synced)

    // Inputs for the add-policy form live here rather than in the form composable, so they survive
    // recompositions of PolicySyncBlockColumn.
    val provider = remember { mutableStateOf("") }
    val policyNumber = remember { mutableStateOf("") }
    val nomineeId = remember { mutableStateOf("") }
    val documentUrl = remember { mutableStateOf("") }
    val policyAmount = remember { mutableStateOf("") }
    // Set while an add request is in flight; it is handed to PolicySyncBlockColumn along with
    // addStatus.
    val saving = remember { mutableStateOf(false) }
    val addStatus = remember { mutableStateOf<String?>(null) }

    // Claims state: which policy's claims are displayed, and the loaded result for it.
    val expandedPolicyId = remember { mutableStateOf<String?>(null) }
    // A null value means "not loaded yet", and PolicyCard renders it as the loading text. The
    // effect below sets it back to null before each fetch.
    val claimsResult = remember { mutableStateOf<ApiResult<List<ClaimStatusDTO>>?>(null) }
    // Derived from claims fetched while the screen is open; rebuilt on each expanded-policy fetch.
    val claimsSummary = remember { mutableStateOf<ClaimsSummary?>(null) }
    // The claim amount and notes inputs belong to whichever policy is expanded, so the expansion
    // effect clears them on every change.
    val claimAmount = remember { mutableStateOf("") }
    val claimNotes = remember { mutableStateOf("") }
    val syncStatus = remember { mutableStateOf<String?>(null) }
    val filingClaim = remember { mutableStateOf(false) }
    // While this is non-null, the confirmation dialog is shown for that policy. Dismiss and Cancel
    // both clear it.
    val confirmingClaimFor = remember { mutableStateOf<PolicyDTO?>(null) }

    // The Unit key runs the initial load once, when the screen enters composition. The IO
    // dispatcher keeps it off the main thread, and it is cancelled if the screen leaves
    // composition.
    LaunchedEffect(Unit) { withContext(Dispatchers.IO) { LoadViewModelEffect(viewModel).invoke() } }

    // A new expanded id cancels any claims fetch still running for the previous id and starts
    // over. The resets come first so one policy's claims, summary or typed inputs never appear
    // under another policy.
    LaunchedEffect(expandedPolicyId.value) {
        val policyId = expandedPolicyId.value
        claimsResult.value = null
        claimsSummary.value = null
        claimAmount.value = ""
        claimNotes.value = ""
        // Collapsing sets the id to null, so the effect stops after the reset and leaves the
        // summary empty.
        if (policyId == null) return@LaunchedEffect
        // The fetch suspends on IO, and its result is written back after it resumes on the
        // effect's own context.
        claimsResult.value = withContext(Dispatchers.IO) { ListClaimsEffect(policyRepository, policyId).invoke() }
        val fetched = claimsResult.value
        // A summary is built only for a Success that carries a non-null list. A failure or a null
        // list leaves the summary null.
        claimsSummary.value = if (fetched is ApiResult.Success) {
            val claims = fetched.value
            if (claims != null) {
                // The policy is looked up in the current Content state. If the state is not
                // Content or the id is gone, summarizeClaims gets an empty list and an empty map.
                // Expanding "p1" with three claims passes [p1] and {p1 to those three claims}.
                val policy = (state.value as? PolicySyncState.Content)?.policies?.firstOrNull { it.id == policyId }
                summarizeClaims(listOfNotNull(policy), if (policy == null) emptyMap() else mapOf(policy.id to claims))
            } else {
                null
            }
        } else {
            null
        }
    }

    // The dialog is composed only while a policy is awaiting confirmation. `policy` is the value
    // read in this composition pass.
    confirmingClaimFor.value?.let { policy ->
        AlertDialog(
            onDismissRequest = { confirmingClaimFor.value = null },
            confirmButton = {
                TextButton(onClick = {
                    ConfirmClaimAction(
                        scope, confirmingClaimFor, savedState, filingClaim, policyRepository, policy,
                        claimAmount, claimNotes, claimsResult, viewModel, syncStatus,
                    ).invoke()
                }) { Text(stringResource(R.string.action_ok)) }
            },
            dismissButton = {
                TextButton(onClick = { confirmingClaimFor.value = null }) { Text(stringResource(R.string.action_cancel)) }
            },
            title = { Text(stringResource(R.string.policy_sync_confirm_claim_title)) },
            text = {
                Text(
                    stringResource(
                        R.string.policy_sync_confirm_claim_body,
                        policy.provider ?: policy.id,
                    ),
                )
            },
        )
    }

    // State is read once into a local so the when below and the scaffold content both smart-cast
    // the same value.
    val current = state.value
    // Only Error carries details, which are its message plus localized title and retry labels.
    // Content draws the body that is passed to the scaffold.
    val screenState = when (current) {
        is PolicySyncState.Loading -> MelreDorScreenState.Loading
        is PolicySyncState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.policy_sync_error_title),
            body = current.message,
            retryLabel = stringResource(R.string.action_retry),
        )
        is PolicySyncState.Content -> MelreDorScreenState.Content
    }

    // Retry launches on the composition-bound scope, so it is cancelled when the screen leaves
    // composition.
    MelreDorScreenScaffold(
        title = stringResource(R.string.policy_sync_title),
        eyebrow = stringResource(R.string.section_policy_sync),
        subtitle = "Keep your policies synced and file claims, so nominees can act fast when it matters.",
        state = screenState,
        onRetry = { scope.launch { LoadPolicySyncInBackground(viewModel).invoke() } },
    ) {
        // For Loading and Error the body draws nothing and leaves those states to the scaffold.
        val content = current as? PolicySyncState.Content ?: return@MelreDorScreenScaffold

        // The summary card appears only when a summary exists, for example after a successful
        // claims fetch for the expanded policy.
        claimsSummary.value?.let { summary -> MelreDorBlockColumn { ClaimsSummaryCardContent(summary).invoke(this) } }

        MelreDorSectionTitle(stringResource(R.string.policy_sync_saved_header))
        MelreDorBlockColumn {
            PolicyListContent(
                content = content,
                claimsSummary = claimsSummary,
                expandedId = expandedPolicyId,
                claimsResult = claimsResult,
                claimAmount = claimAmount,
                claimNotes = claimNotes,
                filingClaim = filingClaim,
                scope = scope,
                syncedLabel = syncedText,
                syncStatus = syncStatus,
                repository = policyRepository,
                confirmClaimFor = confirmingClaimFor,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.policy_sync_add))
        MelreDorBlockColumn {
            PolicySyncBlockColumn(
                provider = provider,
                policyNumber = policyNumber,
                policyAmount = policyAmount,
                nomineeId = nomineeId,
                documentUrl = documentUrl,
                saving = saving,
                scope = scope,
                savedLabel = savedState,
                addStatus = addStatus,
                policyRepository = policyRepository,
                viewModel = viewModel,
                claimsSummary = claimsSummary,
            )
        }
    }
}

/** Rebuilds the claims summary for the given policies without any fetched claims. */
internal fun refreshClaimsSummary(claimsSummary: MutableState<ClaimsSummary?>, policies: List<PolicyDTO>) {
    // Passing an empty claims map rebuilds totals from the policies alone and replaces any summary
    // that was derived from fetched claims.
    claimsSummary.value = summarizeClaims(policies, emptyMap())
}

/**
 * PolicyCard is stateless: the caller owns expansion, the claims result and the form text, and
 * every change or action goes back out through a callback.
 */
@Composable
internal fun PolicyCard(
    policy: PolicyDTO,
    expanded: Boolean,
    claimsResult: ApiResult<List<ClaimStatusDTO>>?,
    claimAmount: String,
    onClaimAmountChange: (String) -> Unit,
    claimNotes: String,
    onClaimNotesChange: (String) -> Unit,
    filingClaim: Boolean,
    onToggle: () -> Unit,
    onSync: () -> Unit,
    onFileClaim: () -> Unit,
    onRefreshClaim: (String) -> Unit,
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.Md),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                MelreDorIconTile(icon = MelreDorIcon.UMBRELLA, tone = MelreDorTone.Purple)
                Column(
                    modifier = Modifier.weight(1f).padding(start = MelreDorSpace.M),
                ) {
                    Text(
                        text = policy.provider ?: stringResource(R.string.policy_sync_provider_unknown),
                        color = MelreDorPalette.Ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Spacer(Modifier.height(MelreDorSpace.Xxs))
                    Text(
                        text = maskPolicyNumber(policy.policyNumber),
                        color = MelreDorPalette.Muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // The amount line and its spacer are drawn only when an amount is present and
                    // not blank.
                    policy.policyAmount?.takeIf { it.isNotBlank() }?.let {
                        Spacer(Modifier.height(MelreDorSpace.Xxs))
                        Text(
                            text = stringResource(R.string.policy_sync_amount_value, it),
                            color = MelreDorPalette.Muted,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                // The claimed chip appears whenever the policy carries a claim id, whatever that
                // claim's status is.
                if (policy.claimId != null) {
                    MelreDorStatusChip(stringResource(R.string.policy_sync_badge_claimed), MelreDorTone.Green)
                }
            }

            Spacer(Modifier.height(MelreDorSpace.M))
            Row(
                horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.Sm),
                verticalAlignment = Alignment.Top,
            ) {
                MelreDorButton(
                    label = stringResource(R.string.policy_sync_action_sync),
                    onClick = onSync,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Secondary,
                )
                // A single button toggles the claims section, and its label follows `expanded`.
                MelreDorButton(
                    label = stringResource(
                        if (expanded) R.string.policy_sync_hide_claims else R.string.policy_sync_view_claims,
                    ),
                    onClick = onToggle,
                    modifier = Modifier.weight(1f),
                    variant = MelreDorButtonVariant.Ghost,
                )
            }

            // The claims list, the claim form and the file button are composed only while this
            // card is expanded.
            if (expanded) {
                Spacer(Modifier.height(MelreDorSpace.L))
                Text(
                    text = stringResource(R.string.policy_sync_claims_header),
                    color = MelreDorPalette.Ink,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(Modifier.height(MelreDorSpace.S))
                // Null renders the loading text, which matches the effect resetting the result
                // before each fetch. A Failure shows its message in a red banner.
                when (val result = claimsResult) {
                    null -> Text(stringResource(R.string.state_loading), color = MelreDorPalette.Muted, style = MaterialTheme.typography.bodySmall)
                    is ApiResult.Failure -> MelreDorBanner(
                        title = stringResource(R.string.policy_sync_error_title),
                        body = result.message,
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                    is ApiResult.Success -> {
                        // A successful fetch with no claims shows the "none" text rather than an
                        // empty list.
                        if (result.value.isEmpty()) {
                            Text(stringResource(R.string.policy_sync_claims_none), color = MelreDorPalette.Muted, style = MaterialTheme.typography.bodySmall)
                        } else {
                            result.value.forEach { claim ->
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = MelreDorSpace.Xs),
                                    horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.Sm),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    Column(modifier = Modifier.weight(1f)) {
                                        // The claim amount is shown when present. Otherwise the
                                        // line shows the status, or a dash when the status is also
                                        // null.
                                        Text(
                                            text = claim.claimAmount?.let { stringResource(R.string.policy_sync_amount_value, it) }
                                                ?: stringResource(R.string.policy_sync_claim_status, claim.status ?: "—"),
                                            color = MelreDorPalette.Ink,
                                            style = MaterialTheme.typography.labelMedium,
                                        )
                                        // Null fields are dropped, and the rest are joined with a
                                        // middle dot. A reference "R-9" with notes "sent" and no
                                        // rejection reason gives "R-9 · sent".
                                        val details = listOfNotNull(claim.providerReferenceId, claim.rejectionReason, claim.notes)
                                        if (details.isNotEmpty()) {
                                            Spacer(Modifier.height(MelreDorSpace.Xxs))
                                            Text(
                                                text = details.joinToString(" · "),
                                                color = MelreDorPalette.Muted,
                                                style = MaterialTheme.typography.bodySmall,
                                            )
                                        }
                                    }
                                    MelreDorStatusChip(claim.status ?: "—", claimTone(claim.status))
                                    // Each row's Refresh button passes that row's claim id to
                                    // onRefreshClaim.
                                    MelreDorButton(
                                        label = "Refresh",
                                        onClick = { onRefreshClaim(claim.claimId) },
                                        variant = MelreDorButtonVariant.Ghost,
                                    )
                                }
                            }
                        }
                    }
                }

                Spacer(Modifier.height(MelreDorSpace.M))
                MelreDorField(
                    label = stringResource(R.string.policy_sync_claim_amount_label),
                    value = claimAmount,
                    onValueChange = onClaimAmountChange,
                )
                Spacer(Modifier.height(MelreDorSpace.M))
                MelreDorField(
                    label = stringResource(R.string.policy_sync_claim_notes_label),
                    value = claimNotes,
                    onValueChange = onClaimNotesChange,
                )
                Spacer(Modifier.height(MelreDorSpace.M))
                // While a claim is being filed, the button is disabled and shows loading, so it
                // cannot be submitted again until filingClaim clears.
                MelreDorButton(
                    label = stringResource(R.string.policy_sync_file_claim),
                    onClick = onFileClaim,
                    enabled = !filingClaim,
                    loading = filingClaim,
                )
            }
        }
    }
}

/**
 * Matching is case-insensitive because the status is uppercased first. For example, "in_review"
 * maps to Orange. Null or unknown statuses map to Gray.
 */
private fun claimTone(status: String?): MelreDorTone = when (status?.uppercase()) {
    "APPROVED", "PAID", "SETTLED" -> MelreDorTone.Green
    "PENDING", "SUBMITTED", "IN_REVIEW" -> MelreDorTone.Orange
    "REJECTED", "DENIED" -> MelreDorTone.Red
    else -> MelreDorTone.Gray
}

/** Masks a policy number, showing only its last four characters. */
private fun maskPolicyNumber(raw: String?): String {
    // A null or whitespace-only number becomes four dots with no tail. "AB12345678" becomes "••••
    // 5678", and a short value such as "12" keeps all of its characters as "•••• 12".
    val trimmed = raw?.trim().orEmpty()
    if (trimmed.isEmpty()) return "••••"
    val tail = trimmed.takeLast(4)
    return "•••• $tail"
}

/**
 * A Success is unwrapped to the page's content list, and a Failure is returned unchanged.
 */
internal fun ApiResult<Page<ClaimStatusDTO>>.toListResult(): ApiResult<List<ClaimStatusDTO>> = when (this) {
    is ApiResult.Success -> ApiResult.Success(value.content)
    is ApiResult.Failure -> this
}
