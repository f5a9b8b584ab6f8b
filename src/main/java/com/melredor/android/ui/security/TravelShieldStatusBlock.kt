/*
 * Drives the life-check vacation pause: it shows any action error, then either the active vacation
 * with a cancel button or a form of trip label and day count with a pause button. The click
 * handlers are callable classes that launch on the caller's scope and run the repository call on
 * Dispatchers.IO. They set the shared busy flag around that call and write failure messages into
 * actionError. On success they call load with the status, every repository and the three list
 * states. While busy is true, both buttons are disabled and show loading.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.lifecheck.AliveStatusResponse
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.policysync.PolicyDTO
import com.melredor.android.feature.policysync.PolicyRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ColumnScope.TravelShieldStatusBlock(
    alive: AliveStatusResponse,
    actionError: MutableState<String?>,
    busy: MutableState<Boolean>,
    scope: CoroutineScope,
    lifeCheckRepository: LifeCheckRepository,
    status: MutableState<ApiResult<AliveStatusResponse>?>,
    documentsRepository: DocumentsRepository,
    policyRepository: PolicyRepository,
    nomineesRepository: NomineesRepository,
    documents: MutableState<ApiResult<List<DocumentSummary>>?>,
    policies: MutableState<ApiResult<List<PolicyDTO>>?>,
    nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    label: MutableState<String>,
    days: MutableState<String>,
) {
    // Placed above both branches, so an error from either pause or cancel appears whichever branch
    // renders.
    actionError.value?.let { MelreDorBanner(it, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT) }

    // The branch is chosen from the alive response passed in, not from any local flag.
    if (alive.onVacation) {
        // A vacation label selects the named title, otherwise the generic one is used; the
        // end-date line appears only when vacationEnd is non-null.
        MelreDorBanner(
            title = alive.vacationLabel?.let { stringResource(R.string.life_check_on_vacation_named, it) }
                ?: stringResource(R.string.life_check_on_vacation),
            body = alive.vacationEnd?.let { stringResource(R.string.life_check_vacation_until, it) },
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.CALENDAR,
        )
        // A new handler is built on each recomposition, so it captures the states and repositories
        // current at that moment.
        MelreDorButton(
            label = stringResource(R.string.life_check_cancel_vacation),
            onClick = TravelShieldCancelVacationAction(
                scope = scope,
                busy = busy,
                lifeCheckRepository = lifeCheckRepository,
                actionError = actionError,
                status = status,
                documentsRepository = documentsRepository,
                policyRepository = policyRepository,
                nomineesRepository = nomineesRepository,
                documents = documents,
                policies = policies,
                nominees = nominees,
            ),
            variant = MelreDorButtonVariant.Danger,
            enabled = !busy.value,
            loading = busy.value,
        )
    } else {
        MelreDorNote(stringResource(R.string.travel_shield_pause_body), tone = MelreDorTone.Gray)

        // remember with no keys keeps the first handler instance, so it stays bound to the label
        // state passed on first composition.
        MelreDorField(
            label = stringResource(R.string.travel_shield_trip_label),
            value = label.value,
            onValueChange = remember { TravelShieldLabelChange(label) },
        )

        // This handler is likewise remembered without keys. The helper text is formatted with 90,
        // the same upper bound the pause button checks.
        MelreDorField(
            label = stringResource(R.string.travel_shield_days_label),
            value = days.value,
            onValueChange = remember { TravelShieldDaysInput(days) },
            helper = stringResource(R.string.travel_shield_days_helper, 90),
        )

        // An empty field gives null. The digit filter keeps at most two digits, so parsing never
        // overflows, and 0 or 91..99 parse but leave the button disabled.
        val parsedDays = days.value.toIntOrNull()
        // The button is enabled only when idle and the parsed count is in 1..90, so "7" enables
        // it. The count is captured now, so a click sends the value from the latest composition.
        MelreDorButton(
            label = stringResource(R.string.travel_shield_pause_action),
            onClick = TravelShieldPauseAction(
                days = parsedDays,
                scope = scope,
                busy = busy,
                lifeCheckRepository = lifeCheckRepository,
                label = label,
                actionError = actionError,
                status = status,
                documentsRepository = documentsRepository,
                policyRepository = policyRepository,
                nomineesRepository = nomineesRepository,
                documents = documents,
                policies = policies,
                nominees = nominees,
            ),
            enabled = !busy.value && parsedDays != null && parsedDays in 1..90,
            loading = busy.value,
        )
    }
}

/**
 * Keeps only digit characters, then the first three of them, so "1a2b3c4" becomes "123" and an
 * input with no digits becomes an empty string.
 */
private class TravelShieldDaysChange(
    private val days: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        days.value = value.filter(Char::isDigit).take(3)
    }
}

/**
 * days is the count parsed when the button was composed; the label is read from its state at click
 * time instead.
 */
private class TravelShieldPauseAction(
    private val days: Int?,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val lifeCheckRepository: LifeCheckRepository,
    private val label: MutableState<String>,
    private val actionError: MutableState<String?>,
    private val status: MutableState<ApiResult<AliveStatusResponse>?>,
    private val documentsRepository: DocumentsRepository,
    private val policyRepository: PolicyRepository,
    private val nomineesRepository: NomineesRepository,
    private val documents: MutableState<ApiResult<List<DocumentSummary>>?>,
    private val policies: MutableState<ApiResult<List<PolicyDTO>>?>,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
) : () -> Unit {
    override fun invoke() {
        // A null count returns before launching, so neither busy nor the request is touched.
        val selectedDays = days ?: return
        scope.launch {
            // busy is set inside the coroutine, before the request, so the button stays disabled
            // for the whole call. actionError is cleared so an earlier message does not sit beside
            // the new attempt.
            busy.value = true
            actionError.value = null
            // The label is trimmed before sending. Only the repository call runs on IO, and the
            // state writes that follow run back in the scope's context.
            when (val result = withContext(Dispatchers.IO) { lifeCheckRepository.startVacation(label.value.trim(), selectedDays) }) {
                is ApiResult.Success -> {
                    load(
                        status, lifeCheckRepository, documentsRepository, policyRepository,
                        nomineesRepository, documents, policies, nominees,
                    )
                    // The label is cleared only on success and only after load returns, so a
                    // failed attempt keeps the typed label for a retry.
                    label.value = ""
                }
                is ApiResult.Failure -> actionError.value = result.message
            }
            // Reset after either result, which re-enables both buttons.
            busy.value = false
        }
    }
}

/**
 * Same flow as the pause action but with no input: there is no label or day count, and nothing is
 * cleared after success.
 */
private class TravelShieldCancelVacationAction(
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val lifeCheckRepository: LifeCheckRepository,
    private val actionError: MutableState<String?>,
    private val status: MutableState<ApiResult<AliveStatusResponse>?>,
    private val documentsRepository: DocumentsRepository,
    private val policyRepository: PolicyRepository,
    private val nomineesRepository: NomineesRepository,
    private val documents: MutableState<ApiResult<List<DocumentSummary>>?>,
    private val policies: MutableState<ApiResult<List<PolicyDTO>>?>,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            busy.value = true
            actionError.value = null
            // The cancel request takes no arguments. Success triggers the same load call as
            // pausing, and failure stores the message for the banner.
            when (val result = withContext(Dispatchers.IO) { lifeCheckRepository.cancelVacation() }) {
                is ApiResult.Success -> load(
                    status, lifeCheckRepository, documentsRepository, policyRepository,
                    nomineesRepository, documents, policies, nominees,
                )
                is ApiResult.Failure -> actionError.value = result.message
            }
            busy.value = false
        }
    }
}
