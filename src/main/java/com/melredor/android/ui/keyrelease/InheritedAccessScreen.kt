/*
 * Shows the vaults other people have named the current user for, loaded from KeyReleaseRepository,
 * along with a block for redeeming a code. Each change to a reload counter restarts a load that
 * first clears the result (Loading) and then fetches on the IO dispatcher. The result is mapped to
 * a scaffold state: null is Loading, an offline Failure is Offline, any other Failure is Error,
 * and Success is Content. Retry bumps the counter. The redeem block is given the same token, busy,
 * notice, error and counter holders, and GrantCard draws one grant.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun InheritedAccessScreen(
    repository: KeyReleaseRepository,
    onOpenNomineePortal: (() -> Unit)? = null,
) {
    // Handed to the redeem block so work can be launched from click handlers; Compose cancels this
    // scope when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Null stands for "loading"; otherwise it holds either the grant list or a failure.
    val state = remember { mutableStateOf<ApiResult<List<NomineeGrantDTO>>?>(null) }
    // Key for the loading effect: moving it from 0 to 1 restarts the effect and so refetches.
    val reloadKey = remember { mutableIntStateOf(0) }

    val redeemToken = remember { mutableStateOf("") }
    val redeeming = remember { mutableStateOf(false) }
    // Blank means no message.
    val actionNotice = remember { mutableStateOf("") }
    // Same blank-means-nothing rule as the notice; the two are drawn one above the other, with the
    // error in the muted colour.
    val actionError = remember { mutableStateOf("") }
    // Resolved here because stringResource is composable and cannot be called from inside a
    // coroutine or a click handler.
    val redeemedText = androidx.compose.ui.res.stringResource(R.string.inherited_access_redeemed)

    // Keying on the counter means a new value cancels any load still running and starts a fresh
    // one.
    LaunchedEffect(reloadKey.intValue) {
        // Clearing first makes every reload, including retries, show the Loading state instead of
        // stale data.
        state.value = null
        // The repository call runs off the main thread, and its ApiResult replaces the null.
        withContext(Dispatchers.IO) { state.value = repository.listGrantsLeftToMe() }
    }

    val result = state.value
    val eyebrow = androidx.compose.ui.res.stringResource(R.string.inherited_access_eyebrow)
    val title = androidx.compose.ui.res.stringResource(R.string.inherited_access_title)
    // Order matters: the offline test must come before the generic Failure branch, or an offline
    // failure would be shown as an Error.
    val screenState = when {
        result == null -> MelreDorScreenState.Loading
        result is ApiResult.Failure && result.isOffline() -> MelreDorScreenState.Offline(
            title = androidx.compose.ui.res.stringResource(R.string.state_offline_title),
            body = androidx.compose.ui.res.stringResource(R.string.inherited_access_offline_body),
            retryLabel = androidx.compose.ui.res.stringResource(R.string.action_retry),
        )
        result is ApiResult.Failure -> MelreDorScreenState.Error(
            title = androidx.compose.ui.res.stringResource(R.string.inherited_access_error_title),
            body = result.message,
            retryLabel = androidx.compose.ui.res.stringResource(R.string.action_retry),
            traceId = result.traceId,
        )
        else -> MelreDorScreenState.Content
    }

    // Retry only increments the counter; the effect keyed on it does the actual reload.
    MelreDorScreenScaffold(
        eyebrow = eyebrow,
        title = title,
        subtitle = "The vaults other people have named you for, and the codes that open them.",
        state = screenState,
        onRetry = { reloadKey.intValue += 1 },
    ) {
        // Only Success draws a body; the other results are already covered by screenState, so they
        // draw nothing here.
        when (result) {
            is ApiResult.Success -> {
                val grants = result.value
                MelreDorBlockColumn {
                    // The notice appears only when it is non-blank, in the ink colour.
                    actionNotice.value.takeIf { it.isNotBlank() }?.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.ink,
                        )
                    }
                    actionError.value.takeIf { it.isNotBlank() }?.let {
                        Text(
                            text = it,
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.muted,
                        )
                    }
                }
                MelreDorSectionTitle(title = androidx.compose.ui.res.stringResource(R.string.inherited_access_redeem_title))
                // RedeemBlockContent returns a function that is applied to this column's receiver
                // with (this).
                MelreDorBlockColumn(
                    content = { RedeemBlockContent(
                        tokenState = redeemToken,
                        redeemingState = redeeming,
                        scope = scope,
                        redeemedMessage = redeemedText,
                        repository = repository,
                        failureState = actionError,
                        noticeState = actionNotice,
                        reloadState = reloadKey,
                    )(this) },
                )
                MelreDorSectionTitle(title = androidx.compose.ui.res.stringResource(R.string.inherited_access_grants_title))
                // An empty list shows the empty note, and the portal row appears only when the
                // caller passes a callback.
                MelreDorBlockColumn(content = { NomineeGrantsContent(grants, onOpenNomineePortal)(this) })
            }
            else -> {}
        }
    }
}

@Composable
internal fun GrantCard(grant: NomineeGrantDTO) {
    // Uppercasing makes the match case-insensitive: "active" or "Redeemed" gets a green chip,
    // anything else gray, while the chip label keeps the status as received.
    val status = grant.status.uppercase()
    val activeOrRedeemed = status == "ACTIVE" || status == "REDEEMED"

    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            Text(
                text = androidx.compose.ui.res.stringResource(R.string.inherited_access_from_owner, grant.userId),
                style = MaterialTheme.typography.titleSmall,
                color = MelreDorPalette.ink,
            )
            Spacer(Modifier.height(MelreDorSpace.xs))
            MelreDorStatusChip(
                label = grant.status,
                tone = if (activeOrRedeemed) MelreDorTone.Green else MelreDorTone.Gray,
            )
            // A null or blank scope skips both the text and its spacer.
            grant.accessScope?.takeIf { it.isNotBlank() }?.let {
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    text = androidx.compose.ui.res.stringResource(R.string.inherited_access_scope, it),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.xs))
            // A missing release condition is shown as "DEATH".
            Text(
                text = androidx.compose.ui.res.stringResource(
                    R.string.inherited_access_opens_on,
                    grant.releaseCondition ?: "DEATH",
                ),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )

            // An orange warning is shown when the grant has no keys deposited.
            if (!grant.keysDeposited) {
                Spacer(Modifier.height(MelreDorSpace.s))
                MelreDorNote(
                    title = androidx.compose.ui.res.stringResource(R.string.inherited_access_no_keys_title),
                    body = androidx.compose.ui.res.stringResource(R.string.inherited_access_no_keys_body),
                    tone = MelreDorTone.Orange,
                )
            }

            // Only the date part of the timestamps is shown.
            listOfNotNull(
                grant.grantedAt?.substringBefore('T')?.let {
                    // Each timestamp keeps only the text before its first 'T'; a value with no 'T'
                    // is shown whole.
                    androidx.compose.ui.res.stringResource(R.string.inherited_access_granted_on, it)
                },
                grant.expiresAt?.substringBefore('T')?.let {
                    androidx.compose.ui.res.stringResource(R.string.inherited_access_expires_on, it)
                },
            ).forEach { line ->
                Spacer(Modifier.height(MelreDorSpace.xxs))
                // Only the timestamps that are present produce a line, each with a small spacer
                // above it; if both are null, nothing is added.
                Text(
                    text = line,
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
        }
    }
}
