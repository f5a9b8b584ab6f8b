package com.melredor.android.ui.referrals

import androidx.compose.runtime.MutableState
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
