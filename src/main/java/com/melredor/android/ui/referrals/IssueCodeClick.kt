/*
 * Turns the code-issue flow into a no-argument click callback: each invoke starts a coroutine in
 * the given scope that runs IssueCodeAction, which writes busy, code, signups and error.
 */
package com.melredor.android.ui.referrals

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.referrals.ReferralsRepository
import com.melredor.android.feature.referrals.ReferredSignup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches the code issue in the given scope. */
class IssueCodeClick(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val repository: ReferralsRepository,
    private val code: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val signups: MutableState<List<ReferredSignup>>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // The call returns at once, and a new action is built for each click.
        scope.launch { IssueCodeAction(busy, repository, code, loading, signups, error).invoke() }
    }
}
