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
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>>,
    private val grants: MutableState<ApiResult<List<NomineeGrantDTO>>>,
) : () -> Unit {

    override fun invoke() {
        val key = dek
        val nominee = currentNominee(selectedNominee)
        // Without a DEK or a selected nominee the click does nothing, and no state is touched.
        if (key == null || nominee == null) return
        // Decided once, before launching. A reissue runs only when the flag is set and the nominee
        // has more than zero live grants; otherwise a plain release runs.
        val doReissue = readReissue(reissue) && liveForSelected > 0
        scope.launch {
            // Earlier status, code and rotation are cleared first, so a previous result never
            // shows beside a new attempt.
            setReleasing(releasing, true)
            setStatus(status, null)
            setRevealedCode(revealedCode, null)
            setRotation(rotation, null)
            // Package the selected categories' items off the main thread.
            val packaged = withContext(Dispatchers.IO) {
                packageItems(releasedItemPackager, selectedCategories, key)
            }
            // When packaging fails, no release call is made and the busy flag is reset here.
            if (packaged is ApiResult.Failure) {
                setStatus(status, packaged.message)
                setReleasing(releasing, false)
                return@launch
            }
            val packagedItems = (packaged as ApiResult.Success).value
            val result = withContext(Dispatchers.IO) {
                performRelease(doReissue, keyReleaseRepository, nominee, selectedCategories, key, packagedItems, condition, selectedRole)
            }
            when (result) {
                is ApiResult.Success -> {
                    // Rotation is shown only for a reissue; a plain release leaves it null.
                    setRotation(rotation, if (doReissue) result.value else null)
                    setRevealedCode(revealedCode, result.value.released)
                    // Selection and reissue flag reset only on success, so a failed attempt keeps
                    // them for retrying.
                    selectedCategories.clear()
                    setReissue(reissue, false)
                    refresh(nomineesRepository, nominees, keyReleaseRepository, grants)
                }
                is ApiResult.Failure -> setStatus(status, result.message)
            }
            setReleasing(releasing, false)
        }
    }
}
