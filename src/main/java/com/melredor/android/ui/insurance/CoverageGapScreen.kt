package com.melredor.android.ui.insurance

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.insurance.CoverageGapInputs
import com.melredor.android.feature.insurance.CoverageGapResult
import com.melredor.android.feature.insurance.InsurancePoliciesRepository
import com.melredor.android.feature.toolresults.SaveToolResultRequest
import com.melredor.android.feature.toolresults.SavedToolResult
import com.melredor.android.feature.toolresults.ToolResultsRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorStatusText
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Upper bounds for the years and rate inputs; a value outside them keeps the
// calculation disabled and shows an inline message.
private const val MAX_YEARS_TO_RETIREMENT = 60

/**
 * Inclusive bound, so 50 itself is accepted for both rates.
 */
private const val MAX_RATE_PERCENT = 50

/**
 * Sent as the calculatorType of every result saved from this screen.
 */
private const val COVERAGE_GAP_TOOL_ID = "coverage-gap"

/**
 * The coverage gap calculator. Estimates the life cover need under three methods and the
 * shortfall against existing cover, all shown side by side. The calculated result can be
 * saved to the server ([ToolResultsRepository]) once the user gives consent.
 */
@Composable
fun CoverageGapScreen(
    repository: InsurancePoliciesRepository,
    toolResultsRepository: ToolResultsRepository,
) {
    // Save state lives at screen level, so consent and purpose carry over when the user
    // recalculates.
    var consent by remember { mutableStateOf(false) }
    var purpose by remember { mutableStateOf("") }
    var saving by remember { mutableStateOf(false) }
    var saveNotice by remember { mutableStateOf<String?>(null) }
    var savedOk by remember { mutableStateOf(false) }
    val savedHolder = remember { mutableStateOf<ApiResult<List<SavedToolResult>>?>(null) }
    var saved by savedHolder

    // Shared reload for the saved-results list, on first composition and after a successful save.
    suspend fun reloadSaved() {
        // The list call runs on the IO dispatcher; the state is written back on the caller's
        // context.
        saved = withContext(Dispatchers.IO) { toolResultsRepository.list() }
    }

    // Keyed on Unit, so the saved list loads once each time the screen enters composition.
    LaunchedEffect(Unit) { reloadSaved() }

    var annualIncome by remember { mutableStateOf("") }
    var debt by remember { mutableStateOf("") }
    var mortgage by remember { mutableStateOf("") }
    var educationFund by remember { mutableStateOf("") }
    var savings by remember { mutableStateOf("") }
    var existingCover by remember { mutableStateOf("") }
    var yearsToRetirement by remember { mutableStateOf("") }
    var incomeGrowthPercent by remember { mutableStateOf("") }
    var discountRatePercent by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var outcome by remember { mutableStateOf<ApiResult<CoverageGapResult>?>(null) }
    val scope = rememberCoroutineScope()

    // Live parse of the inputs, so the calculation is enabled only once the income is a
    // non-negative number and the years and rates are within bounds.
    val years = yearsToRetirement.toIntOrNull()
    // Rate text may hold several points, such as "1.2.3" or a lone ".", which parses to null and
    // counts as invalid.
    val growth = incomeGrowthPercent.toDoubleOrNull()
    val discount = discountRatePercent.toDoubleOrNull()
    // Amount fields keep at most 15 digits, so a non-empty value always parses (at most
    // 999,999,999,999,999, well below Long.MAX_VALUE); an empty field gives null.
    val income = annualIncome.toLongOrNull()
    // Years text is digits only but not length-capped, so a value too long for an Int parses to
    // null and is shown as invalid.
    val yearsValid = years != null && years in 0..MAX_YEARS_TO_RETIREMENT
    val growthValid = growth != null && growth in 0.0..MAX_RATE_PERCENT.toDouble()
    val discountValid = discount != null && discount in 0.0..MAX_RATE_PERCENT.toDouble()
    val ready =
        income != null &&
            (income ?: -1L) >= 0L &&
            yearsValid &&
            growthValid &&
            discountValid

    // Runs one coverage gap calculation; ignored while one is already in flight.
    fun compute() {
        // Guard repeated from the button's enabled state, so a second tap before recomposition
        // cannot launch a second request while one is in flight.
        if (!ready || busy) return
        busy = true
        // Clearing the old outcome hides the previous result and its save section until the new
        // answer arrives.
        outcome = null
        savedOk = false
        saveNotice = null
        scope.launch {
            val result =
                withContext(Dispatchers.IO) {
                    // Optional amounts left empty parse to null and are sent as zero; income and
                    // years are non-null here because ready was checked.
                    repository.coverageGap(
                        CoverageGapInputs(
                            annualIncome = income ?: 0L,
                            debt = debt.toLongOrNull() ?: 0L,
                            mortgage = mortgage.toLongOrNull() ?: 0L,
                            educationFund = educationFund.toLongOrNull() ?: 0L,
                            savings = savings.toLongOrNull() ?: 0L,
                            yearsToRetirement = years ?: 0,
                            // Validated to [0, MAX_RATE_PERCENT] above; entered in percent and
                            // sent as fractions, as computeCoverageGap does.
                            incomeGrowth = (growth ?: 0.0) / 100.0,
                            discountRate = (discount ?: 0.0) / 100.0,
                            existingCover = existingCover.toLongOrNull() ?: 0L,
                        ),
                    )
                }
            // Assigned back on the launching scope's context after the IO work, then busy is
            // cleared so the button enables again.
            outcome = result
            busy = false
        }
    }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.coverage_gap_eyebrow),
        title = stringResource(R.string.section_coverage_gap),
    ) {
        // An estimate, not advice, so the screen leads with its disclaimer.
        MelreDorBlockColumn {
            MelreDorCard {
                MelreDorStatusText(stringResource(R.string.coverage_gap_disclaimer))
            }
        }

        // The financial facts and the assumptions; an empty field simply defers the result.
        MelreDorSectionTitle(title = stringResource(R.string.coverage_gap_inputs_title))
        MelreDorBlockColumn {
            AmountField(R.string.coverage_gap_annual_income, annualIncome) { annualIncome = it }
            AmountField(R.string.coverage_gap_debt, debt) { debt = it }
            AmountField(R.string.coverage_gap_mortgage, mortgage) { mortgage = it }
            AmountField(R.string.coverage_gap_education_fund, educationFund) { educationFund = it }
            AmountField(R.string.coverage_gap_savings, savings) { savings = it }
            AmountField(R.string.coverage_gap_existing_cover, existingCover) { existingCover = it }
            MelreDorField(
                label = stringResource(R.string.coverage_gap_years_to_retirement),
                value = yearsToRetirement,
                onValueChange = { yearsToRetirement = it.filter { c -> c.isDigit() } },
                error =
                    if (yearsToRetirement.isNotBlank() && !yearsValid) {
                        // Shown only for non-blank text, so an empty field stays quiet and only
                        // keeps the button disabled.
                        stringResource(R.string.coverage_gap_years_helper, MAX_YEARS_TO_RETIREMENT)
                    } else {
                        null
                    },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            RateField(R.string.coverage_gap_income_growth, incomeGrowthPercent, growthValid) {
                incomeGrowthPercent = it
            }
            RateField(R.string.coverage_gap_discount_rate, discountRatePercent, discountValid) {
                discountRatePercent = it
            }
            // Mirrors the guard in compute(), so the button is greyed out whenever a tap would be
            // ignored.
            MelreDorPrimaryButton(
                text = stringResource(R.string.coverage_gap_compute),
                enabled = ready && !busy,
                onClick = { compute() },
            )
        }

        when (val current = outcome) {
            null -> Unit
            is ApiResult.Failure -> MelreDorBlockColumn { MelreDorStatusText(current.message) }
            is ApiResult.Success -> {
                // The three methods' needs and gaps, shown side by side.
                MelreDorSectionTitle(title = stringResource(R.string.coverage_gap_result_title))
                MelreDorBlockColumn {
                    // The needs and gaps are shown as raw Long values, with no currency
                    // formatting.
                    val breakdown = current.value
                    MelreDorRowsCard(
                        items =
                            listOf(
                                gapRow(R.string.coverage_gap_method_dime, breakdown.dimeNeed, breakdown.dimeGap),
                                gapRow(R.string.coverage_gap_method_hlv, breakdown.hlvNeed, breakdown.hlvGap),
                                gapRow(R.string.coverage_gap_method_ten_x, breakdown.tenXNeed, breakdown.tenXGap),
                            ),
                    )
                }
                // Saving is opt-in: nothing is sent until the user agrees.
                MelreDorSectionTitle(title = stringResource(R.string.tool_result_save_title))
                MelreDorBlockColumn {
                    // Resolved here during composition, because stringResource cannot be called
                    // from the coroutine that reports the save outcome.
                    val savedNote = stringResource(R.string.tool_results_saved)
                    val failedNote = stringResource(R.string.tool_result_save_failed)
                    val summary = stringResource(
                        R.string.tool_result_summary,
                        current.value.dimeGap,
                        current.value.hlvGap,
                        current.value.tenXGap,
                    )
                    MelreDorField(
                        label = stringResource(R.string.tool_result_purpose_label),
                        value = purpose,
                        onValueChange = { purpose = it },
                    )
                    MelreDorToggleCard(
                        entries = listOf(
                            MelreDorToggleEntry(
                                title = stringResource(R.string.tool_result_consent),
                                checked = consent,
                                onCheckedChange = { consent = it },
                            ),
                        ),
                    )
                    // The outcome of the last save attempt; cleared when a new save starts.
                    saveNotice?.let { MelreDorStatusText(it) }
                    MelreDorPrimaryButton(
                        text = stringResource(R.string.tool_result_save_action),
                        enabled = consent && !saving && !savedOk,
                        onClick = {
                            saving = true
                            saveNotice = null
                            scope.launch {
                                val response =
                                    withContext(Dispatchers.IO) {
                                        // The payload is built from the result being shown, so
                                        // what is saved matches what the user saw; the purpose is
                                        // sent as typed, even if blank.
                                        toolResultsRepository.save(
                                            SaveToolResultRequest(
                                                toolId = COVERAGE_GAP_TOOL_ID,
                                                resultSummary = summary,
                                                resultPayload = coverageGapPayload(current.value),
                                                purpose = purpose,
                                                consentGranted = consent,
                                            ),
                                        )
                                    }
                                // A success disables the save button until the next calculation;
                                // a failure leaves it enabled so the user can retry.
                                savedOk = response is ApiResult.Success
                                saveNotice = if (savedOk) savedNote else failedNote
                                saving = false
                                // The list is reloaded only after a success, so a failed save
                                // leaves the list as it was.
                                if (savedOk) reloadSaved()
                            }
                        },
                    )
                }
            }
            else -> Unit
        }

        // Results saved earlier, loaded from the server.
        MelreDorSectionTitle(title = stringResource(R.string.tool_result_list_title))
        MelreDorBlockColumn {
            CoverageGapBlockContent(savedHolder).invoke(this)
        }
    }
}

/**
 * A minimal JSON object of the three methods' needs and gaps, for the saved result's payload.
 */
internal fun coverageGapPayload(result: CoverageGapResult): String =
    "{" +
        "\"dimeNeed\":${result.dimeNeed}," +
        "\"dimeGap\":${result.dimeGap}," +
        "\"hlvNeed\":${result.hlvNeed}," +
        "\"hlvGap\":${result.hlvGap}," +
        "\"tenXNeed\":${result.tenXNeed}," +
        "\"tenXGap\":${result.tenXGap}" +
        "}"

// ---------- Result rows ----------

/** One method's need and gap as a [MelreDorRowItem]; a remaining gap is orange, none is green. */
@Composable
internal fun gapRow(labelRes: Int, need: Long, gap: Long): MelreDorRowItem = MelreDorRowItem(
    title = stringResource(labelRes),
    trailingValue = gap.toString(),
    subtitle = stringResource(R.string.coverage_gap_need, need.toString()),
    trailingValueTone = if (gap > 0) MelreDorTone.Orange else MelreDorTone.Green,
)

// ---------- Inputs ----------

/** One amount input: the shared [MelreDorField] with a numeric keyboard. */
@Composable
internal fun AmountField(
    labelRes: Int,
    value: String,
    onChange: (String) -> Unit,
) {
    // Digits only, capped at 15 characters, so the value always fits a Long.
    MelreDorField(
        label = stringResource(labelRes),
        value = value,
        onValueChange = { onChange(it.filter { c -> c.isDigit() }.take(15)) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}

/** One percentage input, bounded to [MAX_RATE_PERCENT]. */
@Composable
internal fun RateField(
    labelRes: Int,
    value: String,
    valid: Boolean,
    onChange: (String) -> Unit,
) {
    // Digits and a decimal point, capped to five chars. The bound is always shown as
    // supporting text, and repeated as an error once a non-blank value is invalid.
    MelreDorField(
        label = stringResource(labelRes),
        value = value,
        onValueChange = {
            onChange(it.filter { c -> c.isDigit() || c == '.' }.take(5))
        },
        helper = stringResource(R.string.coverage_gap_rate_helper, MAX_RATE_PERCENT),
        error =
            if (value.isNotBlank() && !valid) {
                // The same text as the supporting text, raised to an error only once a non-blank
                // value fails the bound.
                stringResource(R.string.coverage_gap_rate_helper, MAX_RATE_PERCENT)
            } else {
                null
            },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
    )
}
