/*
 * Fetches the current KYC record on Dispatchers.IO and returns its value, or null whenever the
 * repository answers with anything other than ApiResult.Success.
 */
package com.melredor.android.ui.profile

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.profile.KycView
import com.melredor.android.feature.profile.ProfileRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCurrentKyc(profileRepository: ProfileRepository): KycView? =
    withContext(Dispatchers.IO) {
        (profileRepository.getCurrentKyc() as? ApiResult.Success)?.value
    }
