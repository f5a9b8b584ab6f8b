/*
 * Gives the screen a named suspend entry point that passes both repositories and their state
 * holders unchanged to refresh and returns its result. Callers such as the retry banner must run
 * it inside a coroutine.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository

internal suspend fun refreshKeyRelease(
    nomineesRepository: NomineesRepository,
    nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    keyReleaseRepository: KeyReleaseRepository,
    grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
) = refresh(nomineesRepository, nominees, keyReleaseRepository, grants)
