/*
 * Turns a plain click callback into a background reload: invoke starts a coroutine in the given
 * scope, and that coroutine calls refresh with both repositories and both result states.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handler that starts a reload of the nominee and grant lists.
 */
internal class RefreshLaunchAction(
    private val scope: CoroutineScope,
    private val nomineesRepository: NomineesRepository,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    private val keyReleaseRepository: KeyReleaseRepository,
    private val grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
) : () -> Unit {
    /**
     * Returns at once; the reload finishes later, inside the launched coroutine.
     */
    override fun invoke() {
        // The coroutine belongs to scope, so cancelling that scope also cancels a reload still in
        // progress.
        scope.launch {
            refresh(nomineesRepository = nomineesRepository,
                nominees = nominees,
                keyReleaseRepository = keyReleaseRepository,
                grants = grants,)
        }
    }
}
