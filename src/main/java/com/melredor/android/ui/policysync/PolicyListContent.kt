/*
 * Renders the Content branch of policy sync: an empty banner, or one PolicyCard per policy
 * followed by an optional sync status banner. All editing, expansion and result state lives in
 * MutableState holders owned by the caller, so every card shares one claim amount, one notes value
 * and one expanded id. Only the expanded card receives claimsResult. Filing a claim only records
 * the policy in confirmClaimFor, syncing goes through SyncPolicyClick, and refreshing a claim
 * fetches it off the main thread and patches it into the current successful list.
 */
package com.melredor.android.ui.policysync

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.policysync.ClaimStatusDTO
import com.melredor.android.feature.policysync.ClaimsSummary
import com.melredor.android.feature.policysync.PolicyDTO
import com.melredor.android.feature.policysync.PolicyRepository
import com.melredor.android.feature.policysync.PolicySyncState
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 保单列表内容 composable（PolicySyncScreen 中 Content 状态的分支）。
 */
@Composable
internal fun ColumnScope.PolicyListContent(
    content: PolicySyncState.Content,
    claimsSummary: MutableState<ClaimsSummary?>,
    expandedId: MutableState<String?>,
    claimsResult: MutableState<ApiResult<List<ClaimStatusDTO>>?>,
    claimAmount: MutableState<String>,
    claimNotes: MutableState<String>,
    filingClaim: MutableState<Boolean>,
    scope: CoroutineScope,
    syncedLabel: String,
    syncStatus: MutableState<String?>,
    repository: PolicyRepository,
    confirmClaimFor: MutableState<PolicyDTO?>,
) {
    // Clearing the summary here, during composition, means a later non-empty list finds it null
    // and recomputes it.
    if (content.policies.isEmpty()) {
        // 空态 banner
        claimsSummary.value = null // reset claims summary when empty
        MelreDorBanner(
            title = stringResource(R.string.policy_sync_none),
            body = stringResource(R.string.policy_sync_empty_body),
            tone = MelreDorTone.Gray,
            icon = MelreDorIcon.UMBRELLA,
        )
    } else {
        // 尚无理赔汇总时按当前保单计算
        val summary = claimsSummary.value
        // The summary is computed only while it is null, so a non-null value stays until something
        // clears it, such as the empty branch above.
        if (summary == null) {
            refreshClaimsSummary(claimsSummary, content.policies)
        }

        // 保单卡片
        content.policies.forEach { policy ->
                PolicyCard(
                    policy = policy,
                    expanded = expandedId.value == policy.id,
                    claimsResult = if (expandedId.value == policy.id) claimsResult.value else null,
                    claimAmount = claimAmount.value,
                    onClaimAmountChange = remember { { claimAmount.value = it } },
                    claimNotes = claimNotes.value,
                    onClaimNotesChange = remember { { claimNotes.value = it } },
                    filingClaim = filingClaim.value,
                    onToggle = remember(policy) {
                        {
                            // Toggling the expanded card collapses it, and tapping another card
                            // replaces the id, so at most one card is expanded. For example, with
                            // "A" expanded, tapping A gives null and tapping B gives "B".
                            expandedId.value = if (expandedId.value == policy.id) null else policy.id
                        }
                    },
                    onSync = SyncPolicyClick(
                        scope, syncedLabel, syncStatus,
                        repository, policy, claimsSummary,
                    ),
                    onFileClaim = remember(policy) {
                        { confirmClaimFor.value = policy }
                    },
                    onRefreshClaim = { claimId ->
                        scope.launch {
                            // The fetch runs on the IO dispatcher, and the coroutine resumes on
                            // the scope's dispatcher before the state below is written.
                            val refreshed = withContext(Dispatchers.IO) {
                                repository.getClaim(claimId)
                            }
                            // A non-success result leaves the displayed list unchanged.
                            if (refreshed is ApiResult.Success) {
                                val current = claimsResult.value
                                // The patch applies only when the current list is a Success. If
                                // claimsResult is null or not a Success, the refreshed claim is
                                // discarded.
                                if (current is ApiResult.Success) {
                                    // 用刷新结果替换列表中同一理赔的状态
                                    val updated = current.value.map {
                                        // Order is preserved and every entry with a matching
                                        // claimId is replaced. For example, refreshing c2 in [c1,
                                        // c2] gives [c1, c2'].
                                        if (it.claimId == claimId) refreshed.value else it
                                    }
                                    // A new Success wrapping the new list is assigned, so
                                    // observers of claimsResult see the change.
                                    claimsResult.value = ApiResult.Success(updated)
                                }
                            }
                        }
                    },
                )
        }

        // 同步状态 banner，有状态文本时显示
        val manualSyncStatus = syncStatus.value
        if (manualSyncStatus != null) {
            // The status text is shown verbatim as the banner title for as long as syncStatus is
            // non-null.
            MelreDorBanner(
                title = manualSyncStatus,
                tone = MelreDorTone.Blue,
                icon = MelreDorIcon.REFRESH,
            )
        }
    }
}
