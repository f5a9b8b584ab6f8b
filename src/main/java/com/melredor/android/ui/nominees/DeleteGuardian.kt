/*
 * Deletes one guardian by its id on the IO dispatcher, then either starts the guardians reload
 * through reloadGuardiansSection or writes the failure message to error.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.nominees.RepresentativeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Deletes a guardian then reloads the guardians section. */
internal suspend fun deleteGuardian(
    repository: NomineesRepository,
    target: RepresentativeResponse,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    nominee: NomineeResponse,
    reps: MutableState<List<RepresentativeResponse>?>,
) {
    // Only target.id is sent; nominee is needed only for the reload. A failure leaves reps and
    // loading as they were, so the old list stays shown next to the message.
    when (val result = withContext(Dispatchers.IO) { repository.deleteRepresentative(target.id) }) {
        is ApiResult.Success -> reloadGuardiansSection(scope, loading, error, repository, nominee, reps)
        is ApiResult.Failure -> error.value = result.message
    }
}
