package com.melredor.android.ui.referrals

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.referrals.ReferralCodeResponse
import com.melredor.android.feature.referrals.ReferralsRepository

/** Asks the repository to issue the user's referral code. */
class IssueCodeRequest(private val repository: ReferralsRepository) {
    /**
     * Runs on the caller's dispatcher; IssueCodeAction wraps it in Dispatchers.IO.
     */
    suspend operator fun invoke(): ApiResult<ReferralCodeResponse> = repository.issueCode()
}
