package com.melredor.android.ui.referrals

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.referrals.ReferralsRepository
import com.melredor.android.feature.referrals.ReferredSignup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Issues the referral code on the IO dispatcher; on success stores the code
 *  and reloads the referrals, on failure shows the error message. */
class IssueCodeAction(
    private val busy: MutableState<Boolean>,
    private val repository: ReferralsRepository,
    private val code: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val signups: MutableState<List<ReferredSignup>>,
    private val error: MutableState<String?>,
) {
    suspend operator fun invoke() {
        // While busy is true, the issue button is disabled and shows its spinner.
        busy.value = true
        val r = withContext(Dispatchers.IO) { IssueCodeRequest(repository).invoke() }
        // Cleared before the result is handled, so the button is re-enabled on both success and
        // failure.
        busy.value = false
        when (r) {
            is ApiResult.Success -> {
                // The code is stored before the reload, so the reload is given the new code.
                code.value = r.value.code
                ReferralsLoad(loading, repository, code, signups, error).invoke()
            }
            is ApiResult.Failure -> error.value = r.message
        }
    }
}
