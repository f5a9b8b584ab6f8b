/*
 * Provides a click action, as a function object, that flips the user's own status and then reloads
 * the profile. Each call launches a coroutine that sets statusBusy, clears the old notice, sends
 * the update on the IO dispatcher, keeps any failure message and then reloads.
 */
package com.melredor.android.ui.profile

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.profile.ProfileViewModel
import com.melredor.android.feature.profile.SelfSettableUserStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class StatusToggleAction(
    private val scope: CoroutineScope,
    private val inactive: Boolean,
    private val statusBusy: MutableState<Boolean>,
    private val statusNotice: MutableState<String?>,
    private val profileRepository: ProfileRepository,
    private val loading: MutableState<Boolean>,
    private val viewModel: ProfileViewModel,
) : () -> Unit {

    /**
     * Toggles the caller's own profile status between ACTIVE and INACTIVE, then reloads the profile.
     */
    override operator fun invoke() {
        scope.launch {
            statusBusy.value = true
            statusNotice.value = null

            // inactive is fixed when the action is built: true targets ACTIVE and false targets
            // INACTIVE.
            val next = if (inactive) {
                SelfSettableUserStatus.ACTIVE
            } else {
                SelfSettableUserStatus.INACTIVE
            }

            val result = withContext(Dispatchers.IO) {
                profileRepository.updateCurrentStatus(next, null)
            }
            // Success leaves the notice null, and the reload still runs after a failure.
            statusNotice.value = (result as? ApiResult.Failure)?.message
            statusBusy.value = false
            reload(loading, viewModel)
        }
    }
}
