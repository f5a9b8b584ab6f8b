/*
 * Revoke click handler: each call passes the scope, busy flag, repository, config and notice
 * states to emergencyAccessScreenAct, along with an outcome that cancels the pending request.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.emergency.EmergencyConfigDTO
import com.melredor.android.feature.emergency.EmergencyRepository
import kotlinx.coroutines.CoroutineScope

internal class EmergencyRevokeAction(private val repository: EmergencyRepository, private val cancelledNotice: String, private val scope: CoroutineScope, private val busy: MutableState<Boolean>, private val config: MutableState<ApiResult<EmergencyConfigDTO>?>, private val notice: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        // Every click builds a new outcome object, which carries the same repository and cancelled
        // notice text.
        emergencyAccessScreenAct(this.scope, this.busy, this.repository, this.config, this.notice, EmergencyActionOutcome(this.repository, this.cancelledNotice))
    }
}
