package com.melredor.android.ui.policysync

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.policysync.ClaimsSummary
import com.melredor.android.feature.policysync.PolicyRepository
import com.melredor.android.feature.policysync.PolicySyncViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The policy-entry [MelreDorBlockCard] plus the save button and its status banner. Saving submits
 * the new policy, clears the form and refreshes the claims summary; failures surface the API's message.
 */
@Composable
internal fun PolicySyncBlockColumn(
    provider: MutableState<String>,
    policyNumber: MutableState<String>,
    policyAmount: MutableState<String>,
    nomineeId: MutableState<String>,
    documentUrl: MutableState<String>,
    saving: MutableState<Boolean>,
    scope: CoroutineScope,
    savedLabel: String,
    addStatus: MutableState<String?>,
    policyRepository: PolicyRepository,
    viewModel: PolicySyncViewModel,
    claimsSummary: MutableState<ClaimsSummary?>,
) {
    MelreDorBlockCard {
        policyForm(
            provider = provider,
            policyNumber = policyNumber,
            amount = policyAmount,
            nominee = nomineeId,
            doc = documentUrl,
        )
    }
    // The button is enabled only while no save is running and both provider and policy number are
    // non-blank; amount, nominee and document may be empty, and saving being true also blocks a
    // second tap.
    MelreDorButton(
        label = stringResource(R.string.action_save),
        enabled = !saving.value && provider.value.isNotBlank() && policyNumber.value.isNotBlank(),
        loading = saving.value,
        onClick = {
            scope.launch {
                // Setting saving before the request disables the button and shows its loading
                // state for the whole round trip.
                saving.value = true
                // Clearing the old status hides the banner while the new request is in flight.
                addStatus.value = null
                // The request and the later refresh run on the IO dispatcher; the state writes
                // after each withContext return to the scope's own context.
                val outcome = withContext(Dispatchers.IO) {
                    // The outcome object is built from the current field states and then invoked
                    // with the withContext scope as its argument.
                    PolicySyncOutcome(
                        repository = policyRepository,
                        provider = provider,
                        policyNumber = policyNumber,
                        nominee = nomineeId,
                        doc = documentUrl,
                        amount = policyAmount,
                    )(this)
                }
                when (outcome) {
                    is ApiResult.Success -> {
                        // Blanking provider and policy number also leaves the button disabled
                        // until the user types again.
                        provider.value = ""
                        policyNumber.value = ""
                        nomineeId.value = ""
                        documentUrl.value = ""
                        policyAmount.value = ""
                        // The refresh runs only after a successful save, and the cached summary is
                        // nulled after it finishes.
                        withContext(Dispatchers.IO) { PolicySyncRefresh(viewModel)(this) }
                        claimsSummary.value = null
                        addStatus.value = savedLabel
                    }

                    is ApiResult.Failure -> addStatus.value = outcome.message
                }
                // Reached after either branch, so a failed save re-enables the button just like a
                // successful one.
                saving.value = false
            }
        },
    )
    // The banner appears whenever a status is set, using the same blue tone and check icon for a
    // saved label and for a failure message.
    addStatus.value?.let {
        MelreDorBanner(
            title = it,
            tone = MelreDorTone.Blue,
            icon = MelreDorIcon.CHECK,
        )
    }
}
