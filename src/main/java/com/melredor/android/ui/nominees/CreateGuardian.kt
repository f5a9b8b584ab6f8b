/*
 * Creates a guardian for a nominee on the IO dispatcher. On success it hands off to
 * reloadGuardiansSection, which refreshes reps in the given scope; on failure only the error state
 * changes.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.nominees.RepresentativeCreateRequest
import com.melredor.android.feature.nominees.RepresentativeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Creates a guardian for the nominee then reloads the guardians section. */
internal suspend fun createGuardian(
    repository: NomineesRepository,
    request: RepresentativeCreateRequest,
    nominee: NomineeResponse,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    reps: MutableState<List<RepresentativeResponse>?>,
) {
    // The request is copied with nomineeId set from the nominee's publicId, so any nomineeId
    // already in request is replaced. The reload is launched in scope, so this function returns
    // before the list is refreshed.
    when (val result = withContext(Dispatchers.IO) { repository.createRepresentative(request.copy(nomineeId = nominee.publicId)) }) {
        is ApiResult.Success -> reloadGuardiansSection(scope, loading, error, repository, nominee, reps)
        is ApiResult.Failure -> error.value = result.message
    }
}
