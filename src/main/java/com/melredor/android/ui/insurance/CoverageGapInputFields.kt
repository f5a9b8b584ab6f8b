/*
 * Lays out the coverage-gap form: six amount fields, a years-to-retirement field, two rate fields
 * and a compute button. Every field reads its text from a caller-owned MutableState and writes
 * back through a handler made by that state's matching change extension. The caller computes the
 * validity flags and the parsed income, years, growth and discount values. This lambda only
 * displays those values and hands them to submitCoverageGap.
 */
package com.melredor.android.ui.insurance

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.insurance.CoverageGapResult
import com.melredor.android.feature.insurance.InsurancePoliciesRepository
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField

import kotlinx.coroutines.CoroutineScope

/**
 * Each change handler is built inside remember with no keys, so it is created once for its place
 * in the composition. The MutableState objects passed in must therefore stay the same instances
 * for as long as this content is shown. submitCoverageGap is called again on every recomposition,
 * so the click handler always captures the latest ready flag and parsed values, along with the raw
 * debt, mortgage, education, savings and cover states. The button is enabled only when ready is
 * true and busy is false. While busy is true, it shows its loading state.
 */
@Composable
internal fun CoverageGapInputFields(
    yearsValid: Boolean,
    growthValid: Boolean,
    discountValid: Boolean,
    ready: Boolean,
    annualIncome: MutableState<String>,
    debt: MutableState<String>,
    mortgage: MutableState<String>,
    educationFund: MutableState<String>,
    savings: MutableState<String>,
    existingCover: MutableState<String>,
    yearsToRetirement: MutableState<String>,
    incomeGrowthPercent: MutableState<String>,
    discountRatePercent: MutableState<String>,
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    outcome: MutableState<ApiResult<CoverageGapResult>?>,
    repository: InsurancePoliciesRepository,
    income: Long?,
    years: Int?,
    growth: Double?,
    discount: Double?,
): @Composable (ColumnScope.() -> Unit) = {
                AmountField(
                    labelRes = R.string.coverage_gap_income,
                    value = annualIncome.value,
                    onChange = remember { annualIncome.annualIncomeChanged() },
                )
                AmountField(
                    labelRes = R.string.coverage_gap_debt,
                    value = debt.value,
                    onChange = remember { debt.debtChanged() },
                )
                AmountField(
                    labelRes = R.string.coverage_gap_mortgage,
                    value = mortgage.value,
                    onChange = remember { mortgage.mortgageChanged() },
                )
                AmountField(
                    labelRes = R.string.coverage_gap_education,
                    value = educationFund.value,
                    onChange = remember { educationFund.educationFundChanged() },
                )
                AmountField(
                    labelRes = R.string.coverage_gap_savings,
                    value = savings.value,
                    onChange = remember { savings.savingsChanged() },
                )
                AmountField(
                    labelRes = R.string.coverage_gap_existing_cover,
                    value = existingCover.value,
                    onChange = remember { existingCover.existingCoverChanged() },
                )
                // Years to retirement: numeric keyboard; the error text only shows once
                // something invalid has been typed.
                MelreDorField(
                    label = stringResource(R.string.coverage_gap_years),
                    value = yearsToRetirement.value,
                    onValueChange = remember { yearsToRetirement.yearsToRetirementChanged() },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    helper = stringResource(R.string.coverage_gap_years_helper, 60),
                    error = if (yearsToRetirement.value.isNotBlank() && !yearsValid) {
                        // The error reuses the helper text, formatted with 60. It appears only
                        // when the field is non-blank and yearsValid is false. For example, ""
                        // gives no error, "abc" with yearsValid false shows the error, and "30"
                        // with yearsValid true gives null.
                        stringResource(R.string.coverage_gap_years_helper, 60)
                    } else null,
                )
                RateField(
                    labelRes = R.string.coverage_gap_income_growth,
                    value = incomeGrowthPercent.value,
                    valid = growthValid,
                    onChange = remember { incomeGrowthPercent.incomeGrowthPercentChanged() },
                )
                RateField(
                    labelRes = R.string.coverage_gap_discount_rate,
                    value = discountRatePercent.value,
                    valid = discountValid,
                    onChange = remember { discountRatePercent.discountRatePercentChanged() },
                )
                MelreDorButton(
                    label = stringResource(R.string.coverage_gap_compute),
                    onClick = submitCoverageGap(ready = ready, scope = scope, busy = busy, outcome = outcome, repository = repository, income = income, years = years, growth = growth, discount = discount, debt = debt, mortgage = mortgage, educationFund = educationFund, savings = savings, existingCover = existingCover),
                    enabled = ready && !busy.value,
                    loading = busy.value,
                )
    }
