/*
 * Shows the key-release grant list by branching on the shared grants state, which holds an
 * ApiResult that is null until a result arrives. A failed load shows a red banner whose retry
 * button builds a RefreshLaunchAction from the scope, both repositories and the nominees and
 * grants states, and invokes it at once. A successful load shows either an empty-state banner or
 * one card per grant. Each card gets the grant's entry from the ledger together with the shared
 * status, rotation, nominees and grants states.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.release.ReleaseCodeLedger
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.keyrelease.RotationOutcome
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/** The grant list: loading, error with retry, empty, then
 *  one [MelreDorBlockCard] per grant. */
@Composable internal fun ColumnScope.KeyReleaseGrantsColumn(
    grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
    scope: CoroutineScope,
    nomineesRepository: NomineesRepository,
    nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    keyReleaseRepository: KeyReleaseRepository,
    ledger: ReleaseCodeLedger,
    status: MutableState<String?>,
    rotation: MutableState<RotationOutcome?>,
) {
    // Any ApiResult variant other than Failure or Success falls to the else branch and renders
    // nothing.
    when (val g = grants.value) {
        // A null value means no result has arrived yet, so it counts as loading.
        null -> MelreDorNote(stringResource(R.string.state_loading), tone = MelreDorTone.Gray)
        is ApiResult.Failure -> MelreDorBanner(
            title = stringResource(R.string.keyrelease_grants_error_title),
            body = stringResource(R.string.keyrelease_grants_error_body, g.message),
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
            actionLabel = stringResource(R.string.action_retry),
            onAction = {
                RefreshLaunchAction(scope, nomineesRepository, nominees, keyReleaseRepository, grants)()
            },
        )
        is ApiResult.Success -> if (g.value.isEmpty()) {
            // An empty success shows this banner rather than rendering no cards at all.
            MelreDorBanner(
                title = stringResource(R.string.keyrelease_grants_empty_title),
                body = stringResource(R.string.keyrelease_grants_empty_body),
                tone = MelreDorTone.Blue, icon = MelreDorIcon.KEY,
            )
        } else g.value.forEach { grant ->
            val code = ledger.statusOf(grant.id)
            // Cards follow list order, so three grants give three cards; each card's ledger entry
            // is read by grant.id on every recomposition.
            MelreDorBlockCard {
                // The mutable states are passed down rather than copied, so the card content
                // receives the same state holders this column reads.
                GrantCardContent(
                    grant = grant,
                    code = code,
                    scope = scope,
                    keyReleaseRepository = keyReleaseRepository,
                    statusState = status,
                    rotationState = rotation,
                    nomineesRepository = nomineesRepository,
                    nomineesState = nominees,
                    grantsState = grants,
                )
            }
        }
        else -> {}
    }
}
