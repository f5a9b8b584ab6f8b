/*
 * Composable callable drawing the account lockdown card as a two-step flow chosen by
 * confirmingLockdown. In the resting step it shows an explanation and a danger button holding a
 * ConfirmLockdownShow handler; in the confirming step it shows the consequence text, a confirm
 * button holding a LockdownConfirmAction and a cancel button holding a ConfirmLockdownHide.
 * lockingDown disables both confirming-step buttons and puts the confirm button into its loading
 * state. A non-null lockdownFailure is drawn as a red banner above the heading in either step.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.security.AccountLockdownRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

internal class LockdownCardContent(
    private val lockdownFailure: MutableState<String?>,
    private val confirmingLockdown: MutableState<Boolean>,
    private val lockingDown: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val lockdownError: String,
    private val lockdownRepository: AccountLockdownRepository,
    private val lockedDown: MutableState<Boolean>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            // Shown in both steps, so a failure stays visible after leaving the confirming step
            // until lockdownFailure is set back to null.
            lockdownFailure.value?.let { failure ->
                MelreDorBanner(
                    title = failure,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
            Text(
                stringResource(R.string.lockdown_heading),
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
            )
            if (confirmingLockdown.value) {
                Text(
                    stringResource(R.string.lockdown_consequence),
                    color = MelreDorPalette.toneWarningText,
                    style = MaterialTheme.typography.bodySmall,
                )
                MelreDorButton(
                    label = stringResource(R.string.lockdown_confirm),
                    onClick = LockdownConfirmAction(
                        scope = scope,
                        lockingDown = lockingDown,
                        lockdownFailure = lockdownFailure,
                        lockdownError = lockdownError,
                        repository = lockdownRepository,
                        lockedDown = lockedDown,
                        confirmingLockdown = confirmingLockdown,
                    ),
                    variant = MelreDorButtonVariant.Danger,
                    enabled = !lockingDown.value,
                    loading = lockingDown.value,
                )
                MelreDorButton(
                    label = stringResource(R.string.action_cancel),
                    onClick = remember { ConfirmLockdownHide(confirmingLockdown) },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !lockingDown.value,
                )
            } else {
                Text(
                    stringResource(R.string.lockdown_body),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
                // Unlike the confirming-step buttons, this one has no enabled or loading flag tied
                // to lockingDown.
                MelreDorButton(
                    label = stringResource(R.string.lockdown_action),
                    onClick = remember { ConfirmLockdownShow(confirmingLockdown, lockdownFailure) },
                    variant = MelreDorButtonVariant.Danger,
                )
            }
        }
    }
}
