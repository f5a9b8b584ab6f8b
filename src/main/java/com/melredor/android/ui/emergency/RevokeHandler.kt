/*
 * Runs after a revoke is confirmed. It first clears confirmingRevoke. It then passes a
 * RevokeAction, built from the repository and both notice strings, to emergencyAccessScreenAct
 * together with the coroutine scope and the shared busy, config and notice states.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.emergency.EmergencyConfigDTO
import com.melredor.android.feature.emergency.EmergencyRepository
import kotlinx.coroutines.CoroutineScope

internal class RevokeHandler(
    private val confirmingRevoke: MutableState<Boolean>,
    private val repository: EmergencyRepository,
    private val revokedNotice: String,
    private val revokeFailedNotice: String,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val config: MutableState<ApiResult<EmergencyConfigDTO>?>,
    private val notice: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The flag is cleared before the hand-off, so it is reset whatever the request's outcome.
        confirmingRevoke.value = false
        emergencyAccessScreenAct(
            scope, busy, repository, config, notice,
            RevokeAction(repository, revokedNotice, revokeFailedNotice),
        )
    }
}
