/*
 * Links the coverage-gap form to its handlers and repositories. Update functions write field text
 * into state, and extension functions wrap each state in a change-handler object.
 * SubmitCoverageGap builds the compute button's action from the current ready flag and parsed
 * values. ComputeCoverageGap runs one request guarded by busy, and reloadSaved refreshes the saved
 * tool results.
 */
package com.melredor.android.ui.insurance

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.insurance.CoverageGapResult
import com.melredor.android.feature.insurance.InsurancePoliciesRepository
import com.melredor.android.feature.toolresults.SavedToolResult
import com.melredor.android.feature.toolresults.ToolResultsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Field updates of the coverage-gap form. AmountField and RateField have already filtered the
// text, so each update stores it as given.
internal fun updateAnnualIncome(annualIncome: MutableState<String>, text: String) { annualIncome.value = text }
/**
 * Each update replaces the whole field text; no parsing happens at this point.
 */
internal fun updateDebt(debt: MutableState<String>, text: String) { debt.value = text }
internal fun updateMortgage(mortgage: MutableState<String>, text: String) { mortgage.value = text }
internal fun updateEducationFund(educationFund: MutableState<String>, text: String) { educationFund.value = text }
internal fun updateSavings(savings: MutableState<String>, text: String) { savings.value = text }
internal fun updateExistingCover(existingCover: MutableState<String>, text: String) { existingCover.value = text }
internal fun updateYearsToRetirement(yearsToRetirement: MutableState<String>, text: String) { yearsToRetirement.value = text }
internal fun updateIncomeGrowthPercent(incomeGrowthPercent: MutableState<String>, text: String) { incomeGrowthPercent.value = text }
internal fun updateDiscountRatePercent(discountRatePercent: MutableState<String>, text: String) { discountRatePercent.value = text }

// The change callback of each form field, as handed to its input.
internal fun MutableState<String>.annualIncomeChanged(): (String) -> Unit = AnnualIncomeChangeHandler(this)
/**
 * Each call builds a new handler object, so callers wrap these calls in remember to reuse one
 * instance across recompositions.
 */
internal fun MutableState<String>.debtChanged(): (String) -> Unit = DebtChangeHandler(this)
internal fun MutableState<String>.mortgageChanged(): (String) -> Unit = MortgageChangeHandler(this)
internal fun MutableState<String>.educationFundChanged(): (String) -> Unit = EducationFundChangeHandler(this)
internal fun MutableState<String>.savingsChanged(): (String) -> Unit = SavingsChangeHandler(this)
internal fun MutableState<String>.existingCoverChanged(): (String) -> Unit = ExistingCoverChangeHandler(this)
internal fun MutableState<String>.yearsToRetirementChanged(): (String) -> Unit = YearsToRetirementChangeHandler(this)
internal fun MutableState<String>.incomeGrowthPercentChanged(): (String) -> Unit = IncomeGrowthPercentChangeHandler(this)
internal fun MutableState<String>.discountRatePercentChanged(): (String) -> Unit = DiscountRatePercentChangeHandler(this)

/** The compute button's action for the current inputs. */
internal fun submitCoverageGap(
    ready: Boolean,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    outcome: MutableState<ApiResult<CoverageGapResult>?>,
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
): () -> Unit = ComputeCoverageGapAction(
    ready, scope, busy, outcome, repository, income, years, growth, discount,
    debt, mortgage, educationFund, savings, existingCover,
)

/**
 * Runs one coverage gap calculation off the main thread; ignored while one is already in flight
 * or the inputs are not ready. The old outcome is cleared until the new answer arrives.
 */
internal fun computeCoverageGap(
    ready: Boolean,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    outcome: MutableState<ApiResult<CoverageGapResult>?>,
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
) {
    // The busy check stops a second tap from starting another request while one is in flight. A
    // blocked call leaves busy and outcome untouched.
    if (!ready || busy.value) return
    // Busy is set before the launch, so a second tap in the same frame already sees the request as
    // running.
    busy.value = true
    outcome.value = null
    scope.launch {
        // The request runs on IO, and the result is stored back in the scope's context. The amount
        // fields are passed as state objects, while income, years, growth and discount are the
        // values captured when the action was built.
        outcome.value = withContext(Dispatchers.IO) {
            computeCoverageGap(repository, income, years, growth, discount, debt, mortgage, educationFund, savings, existingCover)
        }
        // Busy is cleared only after the outcome is stored, so the button never re-enables while
        // the outcome is still null.
        busy.value = false
    }
}

/** Reloads the saved tool results into [saved]. */
internal suspend fun reloadSaved(
    toolResultsRepository: ToolResultsRepository,
    saved: MutableState<ApiResult<List<SavedToolResult>>>,
) {
    // Any result, including a Failure, replaces the whole stored list.
    saved.value = withContext(Dispatchers.IO) { toolResultsRepository.list() }
}
