/*
 * Composes the emergency-access status area. It always shows the current config card. Only while
 * current.pendingReleaseAt is set, it adds a red alert banner and a cancel button that runs
 * EmergencyRevokeAction with the shared busy, config and notice states. It always ends with a
 * revoke button, which only hands confirmingRevoke to EmergencyConfirmRevokeOpen. Both buttons are
 * enabled only while busy is false.
 */
package com.melredor.android.ui.emergency

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.emergency.EmergencyConfigDTO
import com.melredor.android.feature.emergency.EmergencyRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/** Current config card, the pending-release banner (with cancel) and the revoke-access button. */
internal class PendingAndRevokeBlock(
    private val current: EmergencyConfigDTO,
    private val busy: MutableState<Boolean>,
    private val repository: EmergencyRepository,
    private val scope: CoroutineScope,
    private val config: MutableState<ApiResult<EmergencyConfigDTO>?>,
    private val notice: MutableState<String?>,
    private val confirmingRevoke: MutableState<Boolean>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        CurrentConfigCard(current)
        if (current.pendingReleaseAt != null) {
            // The cancelled notice is resolved here because stringResource is composable and
            // cannot be called inside the click callback. The action receives the finished string
            // instead.
            val cancelledNotice = stringResource(R.string.emergency_access_pending_cancelled)
            val pendingTitle = stringResource(R.string.emergency_access_pending_title)
            val pendingBody = R.string.emergency_access_pending_body
            // pendingRequestedAt may be null, and in that case an empty string fills its slot in
            // the banner body.
            val pendingRequestedAt = current.pendingRequestedAt
            // The first format argument is the requested time and the second is the release time.
            // Each has every 'T' replaced by a space for display.
            MelreDorBanner(title = pendingTitle, body = stringResource(pendingBody, (pendingRequestedAt ?: "").replace('T', ' '), current.pendingReleaseAt.replace('T', ' ')), tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
            // A new EmergencyRevokeAction is built on each recomposition. It captures the current
            // busy, config and notice states.
            MelreDorButton(label = stringResource(R.string.emergency_access_pending_cancel), onClick = EmergencyRevokeAction(repository, cancelledNotice, scope, busy, config, notice), variant = MelreDorButtonVariant.Danger, enabled = !busy.value)
        }
        val revokeLabel = stringResource(R.string.emergency_access_revoke_action)
        // remember keeps one EmergencyConfirmRevokeOpen across recompositions; the cancel action above is
        // rebuilt on each recomposition.
        MelreDorButton(label = revokeLabel, onClick = remember { EmergencyConfirmRevokeOpen(confirmingRevoke) }, variant = MelreDorButtonVariant.Danger, enabled = !busy.value)
    }
}
