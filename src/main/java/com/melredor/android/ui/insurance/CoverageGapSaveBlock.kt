/*
 * Renders the save form for one coverage-gap result and, when tapped, sends its summary and
 * payload to the tool-results repository off the main thread. All form and progress state lives in
 * MutableState holders passed in by the caller, so the block only reads and writes them, and the
 * caller's coroutine scope runs the save. A successful save shows a green notice and then calls
 * reloadSaved with the saved-list state. A failure shows a red notice carrying the failure
 * message.
 */
package com.melredor.android.ui.insurance

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.insurance.CoverageGapResult
import com.melredor.android.feature.toolresults.SaveToolResultRequest
import com.melredor.android.feature.toolresults.SavedToolResult
import com.melredor.android.feature.toolresults.ToolResultsRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The "Save this coverage-gap summary" block under a coverage-gap
 * result: a purpose field, the explicit consent toggle, the save action and
 * its notice.
 *
 * Persists the structured gap summary; a failed save shows the server's
 * message in the notice banner.
 */
@Composable
private fun ColumnScope.CoverageGapSaveBlock(
    result: ApiResult.Success<CoverageGapResult>,
    purpose: MutableState<String>,
    consent: MutableState<Boolean>,
    saveNotice: MutableState<String?>,
    savedOk: MutableState<Boolean>,
    saving: MutableState<Boolean>,
    scope: CoroutineScope,
    toolResultsRepository: ToolResultsRepository,
    saved: MutableState<ApiResult<List<SavedToolResult>>>,
) {
    MelreDorNote(stringResource(R.string.tool_result_save_body), tone = MelreDorTone.Gray)
    MelreDorField(
        label = stringResource(R.string.tool_result_purpose_label),
        value = purpose.value,
        onValueChange = { purpose.value = it },
        helper = stringResource(R.string.tool_result_purpose_helper),
    )
    // Checking the toggle writes straight into consent, which is one of the three conditions that
    // enable the save button.
    val consentEntries = listOf(
        MelreDorToggleEntry(
            title = stringResource(R.string.tool_result_consent_title),
            subtitle = stringResource(R.string.tool_result_consent_body),
            checked = consent.value,
            onCheckedChange = { consent.value = it },
        ),
    )
    MelreDorToggleCard(entries = consentEntries)
    // The banner shows only while saveNotice is non-null, and savedOk chooses green with a check
    // icon or red with an alert icon.
    saveNotice.value?.let { notice ->
        MelreDorBanner(
            title = notice,
            tone = if (savedOk.value) MelreDorTone.Green else MelreDorTone.Red,
            icon = if (savedOk.value) MelreDorIcon.CHECK else MelreDorIcon.ALERT,
        )
    }
    // Both strings are resolved here during composition because stringResource is composable and
    // cannot be called inside the coroutine; onClick captures the values from the latest
    // recomposition.
    val summary = stringResource(
        R.string.tool_result_summary,
        result.value.dimeGap,
        result.value.hlvGap,
        result.value.tenXGap,
    )
    val savedMessage = stringResource(R.string.tool_result_saved)
    // The button needs consent, a non-blank purpose and no save in flight, so a purpose of "   "
    // keeps it disabled; the purpose is trimmed before it is sent.
    MelreDorButton(
        label = stringResource(R.string.tool_result_save_action),
        enabled = consent.value && purpose.value.isNotBlank() && !saving.value,
        loading = saving.value,
        onClick = {
            scope.launch {
                saving.value = true
                // Clearing the notice hides the previous outcome's banner while the new save runs.
                saveNotice.value = null
                // The repository call runs on the IO dispatcher, and the state writes below run
                // back on the scope's own dispatcher.
                val outcome = withContext(Dispatchers.IO) {
                    toolResultsRepository.save(
                        SaveToolResultRequest(
                            toolId = "coverage-gap",
                            resultSummary = summary,
                            resultPayload = coverageGapPayload(result.value),
                            purpose = purpose.value.trim(),
                            consentGranted = consent.value,
                        ),
                    )
                }
                // saving is reset before branching, so the button becomes enabled again after
                // either outcome.
                saving.value = false
                when (outcome) {
                    is ApiResult.Success -> {
                        savedOk.value = true
                        saveNotice.value = savedMessage
                        // The saved list is refreshed only after a successful save.
                        reloadSaved(toolResultsRepository, saved)
                    }
                    is ApiResult.Failure -> {
                        savedOk.value = false
                        saveNotice.value = outcome.message
                    }
                }
            }
        },
    )
}
