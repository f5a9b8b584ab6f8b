/*
 * Runs a release as a no-argument click callback, in a coroutine on the given scope. It first
 * packages the selected categories' items on the IO dispatcher, then passes them to a release or
 * rotation request, also on IO. Shared Compose state carries the progress and results: releasing
 * marks the busy period, status receives failure messages, and revealedCode and rotation receive
 * the outcome.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.keyrelease.GrantReleaseCondition
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.keyrelease.NomineeRole
import com.melredor.android.feature.keyrelease.ReleaseOutcome
import com.melredor.android.feature.keyrelease.ReleasedItemPackager
import com.melredor.android.feature.keyrelease.RotationOutcome
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The "Release" button handler — once the DEK and a nominee are available, it packages
 * the selected categories' items, runs the release (a rotation when reissuing), reveals
 * the resulting code and refreshes the nominee and grant lists.
 */
internal class ReleaseClickHandler(
    private val dek: ByteArray?,
    private val liveForSelected: Int,
    private val scope: CoroutineScope,
    private val selectedNominee: MutableState<NomineeResponse?>,
    private val reissue: MutableState<Boolean>,
    private val selectedCategories: SnapshotStateList<VaultCategory>,
    private val releasing: MutableState<Boolean>,
    private val status: MutableState<String?>,
    private val revealedCode: MutableState<ReleaseOutcome?>,
    private val rotation: MutableState<RotationOutcome?>,
    private val releasedItemPackager: ReleasedItemPackager,
    private val keyReleaseRepository: KeyReleaseRepository,
    private val condition: GrantReleaseCondition,
    private val selectedRole: MutableState<NomineeRole?>,
    private val nomineesRepository: NomineesRepository,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    private val grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
) : () -> Unit {

    override fun invoke() {
        val key = dek
        val nominee = selectedNominee.value
        // The nominee is read once, before launching, so the coroutine uses the one selected at
        // click time; a missing DEK or nominee makes the click do nothing.
        if (key == null || nominee == null) return
        // Reissue applies only when the toggle is on and liveForSelected is positive; for example,
        // with the toggle on and liveForSelected 0, a plain release runs and rotation stays null.
        val doReissue = reissue.value && liveForSelected > 0
        scope.launch {
            // Earlier results are cleared first, so a stale code, rotation or message is not shown
            // while this release runs.
            releasing.value = true
            status.value = null
            revealedCode.value = null
            rotation.value = null
            // Package the selected categories' items off the main thread.
            val packaged = withContext(Dispatchers.IO, ReleasedItemsPackaging(releasedItemPackager, selectedCategories, key))
            // A packaging failure stops before any release request, shows its message and ends the
            // busy state.
            if (packaged is ApiResult.Failure) {
                status.value = packaged.message
                releasing.value = false
                return@launch
            }
            // The Failure case has already returned above, so the result is treated as Success
            // here.
            val packagedItems = (packaged as ApiResult.Success).value
            val result = withContext(
                Dispatchers.IO,
                RotationOutcomeRequest(doReissue, keyReleaseRepository, nominee, selectedCategories, key, packagedItems, condition, selectedRole),
            )
            when (result) {
                is ApiResult.Success -> {
                    rotation.value = if (doReissue) result.value else null
                    revealedCode.value = result.value.released
                    // The selection and reissue flag are reset only on success; after a failure
                    // they are kept, so the same release can be tried again.
                    selectedCategories.clear()
                    reissue.value = false
                    refresh(nomineesRepository, nominees, keyReleaseRepository, grants)
                }
                is ApiResult.Failure -> status.value = result.message
            }
            // This runs after either branch and ends the busy state.
            releasing.value = false
        }
    }
}
