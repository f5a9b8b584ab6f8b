/*
 * Suspending entry point that hands the repository and the shared config state to
 * emergencyAccessScreenReload, so it must run in a coroutine.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.emergency.EmergencyConfigDTO
import com.melredor.android.feature.emergency.EmergencyRepository

internal class EmergencyConfigLoad(private val repository: EmergencyRepository, private val config: MutableState<ApiResult<EmergencyConfigDTO>?>) {
    suspend operator fun invoke() {
        emergencyAccessScreenReload(repository, config)
    }
}
