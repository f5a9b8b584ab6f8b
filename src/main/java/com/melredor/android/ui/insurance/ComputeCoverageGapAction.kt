/*
 * Bundles the coverage-gap inputs into a no-argument callback that forwards them to
 * computeCoverageGap. The ready flag and the parsed income, years, growth and discount are fixed
 * at construction, so a stale instance keeps old numbers; the amount fields and the busy and
 * outcome holders travel as live MutableState objects.
 */
package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.insurance.CoverageGapResult
import com.melredor.android.feature.insurance.InsurancePoliciesRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Runs the coverage-gap computation with the current inputs.
 */
internal class ComputeCoverageGapAction(
    private val ready: Boolean,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val outcome: MutableState<ApiResult<CoverageGapResult>?>,
    private val repository: InsurancePoliciesRepository,
    private val income: Long?,
    private val years: Int?,
    private val growth: Double?,
    private val discount: Double?,
    private val debt: MutableState<String>,
    private val mortgage: MutableState<String>,
    private val educationFund: MutableState<String>,
    private val savings: MutableState<String>,
    private val existingCover: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        // Arguments are positional, so this order must track computeCoverageGap's parameter list.
        computeCoverageGap(
            ready, scope, busy, outcome, repository, income, years, growth, discount,
            debt, mortgage, educationFund, savings, existingCover,
        )
    }
}
