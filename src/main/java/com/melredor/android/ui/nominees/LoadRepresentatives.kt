/*
 * Fetches a nominee's guardians by its publicId and refreshes the Compose states that show them.
 * reloadGuardiansSection launches a coroutine in scope that marks loading, clears the old error,
 * runs the fetch on the IO dispatcher and stores either the list or the failure message.
 * createGuardian and deleteGuardian call it after a successful change.
 */
package com.melredor.android.ui.nominees

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.NomineeResponse
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.nominees.NomineesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.melredor.android.feature.nominees.RepresentativeResponse

/** Loads the guardians of the given nominee. */
internal suspend fun loadRepresentatives(
    repository: NomineesRepository,
    nominee: NomineeResponse,
): ApiResult<List<RepresentativeResponse>> = repository.listRepresentatives(nominee.publicId)

/** Reloads the guardians of the given nominee into reps, or the failure message into error. */
internal fun reloadGuardiansSection(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    repository: NomineesRepository,
    nominee: NomineeResponse,
    reps: MutableState<List<RepresentativeResponse>?>,
) {
    // Launched rather than suspended, so callers return at once and the states change later.
    scope.launch {
        loading.value = true
        // Cleared up front so a message from an earlier attempt does not linger after a good
        // reload.
        error.value = null
        // On failure reps keeps its previous list.
        when (val result = withContext(Dispatchers.IO) { loadRepresentatives(repository, nominee) }) {
            is ApiResult.Success -> reps.value = result.value
            is ApiResult.Failure -> error.value = result.message
        }
        // Reached after either branch, so loading ends whatever the outcome.
        loading.value = false
    }
}
