package com.melredor.android.ui.nominees

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.nominees.RepresentativeResponse

/** Loads the guardians of the given nominee. */
internal suspend fun loadRepresentatives(
    repository: NomineesRepository,
    nominee: NomineeResponse,
): ApiResult<List<RepresentativeResponse>> = repository.listRepresentatives(nominee.publicId)
