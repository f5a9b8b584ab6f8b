package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.insurance.CoverageGapInputs
import com.melredor.android.feature.insurance.CoverageGapResult
import com.melredor.android.feature.insurance.InsurancePoliciesRepository

/**
 * Builds the coverage-gap inputs from the form fields and asks the repository for
 * the result. Missing or unparsable amounts count as 0; growth and discount are
 * entered in percent and passed on as fractions.
 */
internal suspend fun computeCoverageGap(
    repository: InsurancePoliciesRepository,
    income: Long?,
    years: Int?,
    growth: Double?,
    discount: Double?,
    debt: MutableState<String>,
    mortgage: MutableState<String>,
    educationFund: MutableState<String>,
    savings: MutableState<String>,
    existingCover: MutableState<String>,
): ApiResult<CoverageGapResult> = repository.coverageGap(
    CoverageGapInputs(
        debt = debt.value.toLongOrNull() ?: 0L,
        annualIncome = income ?: 0L,
        yearsToRetirement = years ?: 0,
        mortgage = mortgage.value.toLongOrNull() ?: 0L,
        educationFund = educationFund.value.toLongOrNull() ?: 0L,
        savings = savings.value.toLongOrNull() ?: 0L,
        existingCover = existingCover.value.toLongOrNull() ?: 0L,
        incomeGrowth = (growth ?: 0.0) / 100.0,
        discountRate = (discount ?: 0.0) / 100.0,
    ),
)
