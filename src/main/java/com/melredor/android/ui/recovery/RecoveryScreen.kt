package com.melredor.android.ui.recovery

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.devices.DevicesRepository
import com.melredor.android.feature.recovery.RecoveryAttemptStore
import com.melredor.android.feature.recovery.RecoveryRepository
import com.melredor.android.feature.vault.VaultKeyEnvelopeRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSurfaceCard

// Recovery screen: a tab row switches between the owner contacts view and the locked-out view.
@Composable
fun RecoveryScreen(
    recoveryRepository: RecoveryRepository,
    vaultKeyEnvelopeRepository: VaultKeyEnvelopeRepository,
    devicesRepository: DevicesRepository,
    recoveryAttemptStore: RecoveryAttemptStore,
    dekOpensExistingItem: (ByteArray) -> Boolean = { true },
    deviceIntegrityWarning: String? = null,
    onOpenRecoveryDrill: (() -> Unit)? = null,
    onOpenKeySuccession: (() -> Unit)? = null,
    onOpenDangerousChange: (() -> Unit)? = null,
    onOpenChangeReverted: (() -> Unit)? = null,
) {
    // Plain remember, not rememberSaveable: the chosen tab is lost when the activity is recreated,
    // for example on rotation, and the screen opens on owner contacts again.
    var tab by remember { mutableIntStateOf(0) }
    MelreDorScreenScaffold(
        subtitle = stringResource(R.string.recovery_social_subtitle),
        title = stringResource(R.string.recovery_social_title),
    ) {
        MelreDorBlockColumn {
            // The warning card appears above the intro only when a warning is passed. With null,
            // no space is kept for it.
            if (deviceIntegrityWarning != null) {
                MelreDorSurfaceCard {
                    Text(
                        text = deviceIntegrityWarning,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
            }
            MelreDorSurfaceCard {
                Text(
                    text = stringResource(R.string.recovery_social_intro),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            MelreDorSurfaceCard {
                // Tab indices follow declaration order: 0 is owner contacts and 1 is locked out,
                // matching the when below. Reordering the tabs means changing both.
                TabRow(selectedTabIndex = tab) {
                    Tab(
                        selected = tab == 0,
                        onClick = { tab = 0 },
                        text = { Text(stringResource(R.string.recovery_tab_owner_contacts)) },
                    )
                    Tab(
                        selected = tab == 1,
                        onClick = { tab = 1 },
                        text = { Text(stringResource(R.string.recovery_tab_locked_out)) },
                    )
                }
            }
        }
        // Only the chosen section is composed, so switching tabs disposes the other one and drops
        // its remembered state. Any index other than 0 shows the locked-out view.
        when (tab) {
            0 -> OwnerContactsSection(recoveryRepository)
            else -> LockedOutSection(
                recoveryRepository = recoveryRepository,
                vaultKeyEnvelopeRepository = vaultKeyEnvelopeRepository,
                devicesRepository = devicesRepository,
                recoveryAttemptStore = recoveryAttemptStore,
                dekOpensExistingItem = dekOpensExistingItem,
                onOpenRecoveryDrill = onOpenRecoveryDrill,
                onOpenKeySuccession = onOpenKeySuccession,
                onOpenDangerousChange = onOpenDangerousChange,
                onOpenChangeReverted = onOpenChangeReverted,
            )
        }
    }
}

/**
 * 10_000 ms gives a poll every 10 seconds.
 */
private const val POLL_INTERVAL_MS = 10_000L

private const val RECOVERY_DAILY_LIMIT = "DAILY_LIMIT_REACHED"
