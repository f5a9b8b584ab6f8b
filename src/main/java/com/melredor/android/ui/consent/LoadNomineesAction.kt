/*
 * Fetches the current owner's nominees for the consent screen by delegating to the nominees
 * repository.
 */
package com.melredor.android.ui.consent

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the current owner's nominees from the nominees repository.
 */
internal class LoadNomineesAction(
    private val nomineesRepository: NomineesRepository,
) {
    /**
     * Suspends in the caller's context and returns the repository's result as is.
     */
    suspend operator fun invoke(scope: CoroutineScope): ApiResult<List<NomineeResponse>> =
        nomineesRepository.listCurrentOwnerNominees()
}
