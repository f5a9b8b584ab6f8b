/*
 * Suspending counterpart of RefreshLaunchAction: run calls refresh directly, without launching a
 * coroutine, so the caller waits until the reload finishes.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository

/**
 * Reloads the nominee and grant lists into their states.
 */
internal class RefreshSuspendAction(
    private val nomineesRepository: NomineesRepository,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    private val keyReleaseRepository: KeyReleaseRepository,
    private val grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
) {
    /**
     * Must be called from a coroutine and returns only after refresh returns.
     */
    suspend fun run() {
        // Passes the same four arguments that RefreshLaunchAction passes, so both entry points
        // fill the same states.
        refresh(nomineesRepository = nomineesRepository,
            nominees = nominees,
            keyReleaseRepository = keyReleaseRepository,
            grants = grants,)
    }
}
