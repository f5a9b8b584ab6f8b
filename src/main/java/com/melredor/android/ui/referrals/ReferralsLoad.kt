package com.melredor.android.ui.referrals

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.melredor.android.feature.referrals.ReferralsRepository
import com.melredor.android.feature.referrals.ReferredSignup

/**
 * Groups the five states that reload needs so it can be passed around and called as one object.
 */
class ReferralsLoad(
    private val loading: MutableState<Boolean>,
    private val repository: ReferralsRepository,
    private val code: MutableState<String?>,
    private val signups: MutableState<List<ReferredSignup>>,
    private val error: MutableState<String?>,
) {
    /**
     * Each call runs a fresh reload with the states given at construction.
     */
    suspend operator fun invoke() = reload(loading, repository, code, signups, error)
}

/**
 * Loads the referral overview into the given states. On failure the previous code and signups are
 * kept and only error is set; a success also clears any earlier error.
 */
internal suspend fun reload(
    loading: MutableState<Boolean>,
    repository: ReferralsRepository,
    code: MutableState<String?>,
    signups: MutableState<List<ReferredSignup>>,
    error: MutableState<String?>,
) {
    loading.value = true
    when (val r = withContext(Dispatchers.IO) { repository.overview() }) {
        is ApiResult.Success -> { code.value = r.value.code; signups.value = r.value.signups; error.value = null }
        is ApiResult.Failure -> error.value = r.message
    }
    loading.value = false
}
