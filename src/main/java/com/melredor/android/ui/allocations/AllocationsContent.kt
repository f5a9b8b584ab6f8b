/*
 * Renders the allocation editing body inside a column and saves it through the repository.
 * Per-nominee percent entries live in the shared draft map. Each recomposition parses them into
 * shares and a running total, and that total decides whether saving is allowed. Saving sets the
 * shared busy flag and runs replace on the IO dispatcher. It then either clears the notice and
 * reloads groups and nominees, or shows the failure message.
 */
package com.melredor.android.ui.allocations

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.AllocationGroupDTO
import com.melredor.android.feature.nominees.AllocationShare
import com.melredor.android.feature.nominees.AllocationsRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The loaded allocations body: an editing form when there are nominees,
 * or a nudge to add nominees first. A successful save reloads groups and
 * nominees.
 */
@Composable
internal fun ColumnScope.AllocationsContent(
    stored: AllocationGroupDTO?,
    nominees: MutableState<List<NomineeResponse>>,
    draft: MutableState<Map<String, String>>,
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    allocationsRepository: AllocationsRepository,
    assetGroup: String,
    noticeIsError: MutableState<Boolean>,
    notice: MutableState<String?>,
    groups: MutableState<ApiResult<List<AllocationGroupDTO>>>,
    nomineesRepository: NomineesRepository,
    confirmClear: MutableState<Boolean>,
) {
    val nomineeList = nominees.value

    // Returning early skips the form, the total and both buttons, so nothing can be saved or
    // cleared without nominees.
    if (nomineeList.isEmpty()) {
        MelreDorNote(
            stringResource(R.string.allocations_no_nominees),
            tone = MelreDorTone.Orange,
        )
        return
    }

    // One editable percent per nominee.
    MelreDorBlockCard {
        // The value returned by NomineeFieldsContent is invoked at once inside the card.
        NomineeFieldsContent(nominees, draft)()
    }

    // Only positive whole percents count as shares.
    val parsed = draft.value.mapNotNull { (nomineeId, percentText) ->
        percentText.toIntOrNull()?.takeIf { it > 0 }?.let { AllocationShare(nomineeId, it) }
    }
    // Example: draft {a:"60", b:"40", c:"x", d:"-5"} yields shares a=60 and b=40, a total of 100;
    // "x" and "-5" are dropped.
    val total = parsed.sumOf { it.percent }

    // Green only at exactly 100; both under and over show orange.
    MelreDorNote(
        stringResource(R.string.allocations_total, total),
        tone = if (total == 100) MelreDorTone.Green else MelreDorTone.Orange,
    )

    // Disabled while busy, so a second save cannot start from this button until the first one
    // finishes.
    MelreDorButton(
        label = stringResource(R.string.allocations_save_action),
        onClick = {
            busy.value = true
            scope.launch {
                val outcome = withContext(Dispatchers.IO) {
                    // Sends the shares parsed in the composition that built this click handler.
                    allocationsRepository.replace(assetGroup, parsed)
                }
                // Busy is cleared before the outcome is handled, whether it succeeded or failed.
                busy.value = false
                when (outcome) {
                    is ApiResult.Success -> {
                        noticeIsError.value = false
                        notice.value = null
                        // Both shared states are handed on, so the reload can refresh what this
                        // screen displays.
                        loadAllocations(allocationsRepository, nomineesRepository, groups, nominees)
                    }
                    is ApiResult.Failure -> {
                        noticeIsError.value = true
                        // The failure message replaces any earlier notice and is shown as an
                        // error.
                        notice.value = outcome.message
                    }
                }
            }
        },
        enabled = !busy.value && total == 100 && parsed.isNotEmpty(),
        loading = busy.value,
    )

    // Clearing only asks for confirmation; it never deletes directly.
    if (stored != null) {
        MelreDorButton(
            label = stringResource(R.string.allocations_clear_action),
            onClick = { confirmClear.value = true },
            variant = MelreDorButtonVariant.Danger,
            enabled = !busy.value,
        )
    }
}
