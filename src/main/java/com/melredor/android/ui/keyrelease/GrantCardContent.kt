/*
 * Renders the body of one key-release grant card as a single column: the nominee's display name, a
 * status chip and optional detail taken from the release code, a warning when no keys are
 * deposited, an optional expiry line and, when the code allows it, a revoke button. The nominee
 * list state is read here to resolve the name. The scope, both repositories and the other state
 * holders are only handed on to the confirm button inside the revoke dialog. The revoke flow is
 * two steps: the button's action and the dialog share one per-grant flag holder, and the dialog is
 * drawn only while that flag reads true.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.release.ReleaseCodeStatus
import com.melredor.android.core.release.expiryText
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.keyrelease.RotationOutcome
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip

import kotlinx.coroutines.CoroutineScope

/** The grant card body column: nominee name, status chip, detail, expiry, revoke. */
@Composable
internal fun GrantCardContent(
    grant: NomineeGrantDTO,
    code: ReleaseCodeStatus,
    scope: CoroutineScope,
    keyReleaseRepository: KeyReleaseRepository,
    statusState: MutableState<String?>,
    rotationState: MutableState<RotationOutcome?>,
    nomineesRepository: NomineesRepository,
    nomineesState: MutableState<ApiResult<List<NomineeResponse>>?>,
    grantsState: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
) {
    // Padding md is applied on all sides. Gaps between rows come from the explicit Spacers, so
    // Arrangement.Top only stacks the children from the top.
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The nominee's name from the loaded list; the id stands in until that list holds them.
        val nomineeName = (nomineesState.value as? ApiResult.Success)?.value
            ?.firstOrNull { it.publicId == grant.nomineeId }?.name ?: grant.nomineeId
        // nomineeName fills the string's format argument. While nomineesState is null or holds a
        // non-success result, or no entry's publicId equals grant.nomineeId, the raw id is shown.
        Text(
            text = stringResource(R.string.keyrelease_grant_nominee, nomineeName),
            color = MelreDorPalette.ink,
            style = MaterialTheme.typography.titleSmall,
        )
        Spacer(Modifier.height(MelreDorSpace.s))

        // The label comes straight from the code. The chip's tone is derived from code.state
        // through grantTone.
        MelreDorStatusChip(code.label, grantTone(code.state))

        // The spacer sits inside the let, so a null detail leaves no empty gap; the same pattern
        // holds for the two rows below.
        code.detail?.let { detail ->
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                text = detail,
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // This row depends only on the grant, not on the code's state. Any grant whose
        // keysDeposited is false shows it.
        if (!grant.keysDeposited) {
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                text = stringResource(R.string.keyrelease_no_keys),
                color = MelreDorPalette.toneRedText,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // expiryText may yield null for this expiresAt, in which case neither the spacer nor the
        // line is drawn.
        expiryText(grant.expiresAt)?.let { expiry ->
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                text = expiry,
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }

        // Revoke, behind a confirmation dialog.
        if (code.canRevoke) {
            // Keyed on grant.id, so a different grant composed in this slot starts with the dialog
            // closed. Because the flag is created inside the canRevoke branch, it is also
            // discarded when canRevoke turns false, and it starts false again if the button
            // returns.
            val confirmingRevoke = remember(grant.id) { mutableStateOf(false) }
            Spacer(Modifier.height(MelreDorSpace.m))
            // The click action receives the flag holder, and the dialog below reads that same
            // holder.
            MelreDorButton(
                label = stringResource(R.string.keyrelease_revoke),
                onClick = ConfirmRevokeTrueAction(confirmingRevoke),
                variant = MelreDorButtonVariant.Danger,
            )
            // Dismissing the dialog by a back press or an outside tap, or cancelling it, acts on
            // the same holder that the button's action received.
            if (confirmingRevoke.value) {
                AlertDialog(
                    onDismissRequest = ConfirmRevokeFalseAction(confirmingRevoke),
                    title = {
                        Text(
                            stringResource(R.string.keyrelease_revoke_confirm_title),
                            fontWeight = FontWeight.Bold,
                        )
                    },
                    text = { RevokeConfirmBody(grant, nomineeName)() },
                    // The revoke runs in the caller's scope, not the dialog's, so it keeps going
                    // after the confirm click has closed the dialog.
                    confirmButton = { ConfirmRevokeButton(
                        scope, confirmingRevoke, keyReleaseRepository, grant, statusState, rotationState,
                        nomineesRepository, nomineesState, grantsState,
                    )() },
                    dismissButton = { CancelRevokeButton(confirmingRevoke)() },
                )
            }
        }
    }
}
