/*
 * Wraps reload in an internal suspend function that forwards the same repositories and states by
 * name, so other callers can trigger the same refresh the submit path uses.
 */
package com.melredor.android.ui.livingshares

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.livingshares.LivingShareDTO
import com.melredor.android.feature.livingshares.LivingSharesRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository

/**
 * Must be called from a coroutine; it adds no dispatcher switch or error handling of its own.
 */
internal suspend fun reloadLivingSharesState(
    loadingState: MutableState<Boolean>,
    nomineesRepository: NomineesRepository,
    nomineesState: MutableState<ApiResult<List<NomineeResponse>>>,
    livingSharesRepository: LivingSharesRepository,
    sharesState: MutableState<ApiResult<List<LivingShareDTO>>>,
) {
    reload(
        loadingState = loadingState,
        nomineesRepository = nomineesRepository,
        nomineesState = nomineesState,
        livingSharesRepository = livingSharesRepository,
        sharesState = sharesState,
    )
}
