/*
 * Builds a travel readiness screen. It loads the life-check status, documents, policies and
 * nominees into Compose state, then derives expired and expiring documents, travel policies and
 * verified contacts from them. The scaffold's loading, error or content state depends only on the
 * life-check status. The other three sources can fail on their own and are then listed as
 * unavailable. load writes the three sources before the status, so content appears only once every
 * source has a result.
 */
package com.melredor.android.ui.security

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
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
import com.melredor.android.ui.design.MelreDorBadgeTone
import com.melredor.android.ui.design.MelreDorBlock
import com.melredor.android.ui.design.MelreDorBlockBadge
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorPrimaryButton
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSecondaryButton
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.melreDorFailureState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Inclusive upper bound of the expiring window. A document with 90 days left counts as expiring,
 * and one with 91 days left is not flagged.
 */
private const val EXPIRING_WINDOW_DAYS = 90L

@Composable
fun TravelShieldScreen(
    lifeCheckRepository: LifeCheckRepository,
    documentsRepository: DocumentsRepository,
    policyRepository: PolicyRepository,
    nomineesRepository: NomineesRepository,
    onOpenDocuments: () -> Unit,
    onOpenNominees: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Null means not loaded yet, which the scaffold shows as Loading. load resets it to null at
    // the start of every reload.
    val status = remember { mutableStateOf<ApiResult<AliveStatusResponse>?>(null) }
    val documents = remember { mutableStateOf<ApiResult<List<DocumentSummary>>?>(null) }
    val policies = remember { mutableStateOf<ApiResult<List<PolicyDTO>>?>(null) }
    val nominees = remember { mutableStateOf<ApiResult<List<NomineeResponse>>?>(null) }
    // The vacation label and day count are kept as raw text and handed to TravelShieldStatusBlock.
    // The day count starts at "14".
    val vacationLabel = remember { mutableStateOf("") }
    val vacationDays = remember { mutableStateOf("14") }
    val isSubmittingPause = remember { mutableStateOf(false) }
    val pauseActionError = remember { mutableStateOf<String?>(null) }

    // The Unit key runs the first load once when the screen enters composition. Later reloads come
    // from retry or after an action.
    LaunchedEffect(
        Unit,
        TravelShieldLoad(status, lifeCheckRepository, documentsRepository, policyRepository, nomineesRepository, documents, policies, nominees),
    )

    // Read once into a local val, so that the when can smart-cast it and the content lambda sees
    // the same snapshot.
    val current = status.value
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.section_security_center),
        title = stringResource(R.string.section_travel_shield),
        state = when (current) {
            null -> MelreDorScreenState.Loading
            is ApiResult.Failure -> melreDorFailureState(current, stringResource(R.string.travel_shield_error_title))
            is ApiResult.Success -> MelreDorScreenState.Content
        },
        onRetry = {
            scope.launch {
                // Retry reruns the full four-source load in the remembered scope, which ends when
                // the screen leaves composition.
                load(status, lifeCheckRepository, documentsRepository, policyRepository, nomineesRepository, documents, policies, nominees)
            }
        },
    ) {
        // The content lambda draws nothing unless the status is a Success, so a failed life check
        // hides every section.
        val alive = (current as? ApiResult.Success<AliveStatusResponse>)?.value ?: return@MelreDorScreenScaffold
        val today = TravelShieldClock.today()
        // Only sources that failed are named here. A source that is still null adds no entry.
        val unavailableSources = listOfNotNull(
            (documents.value as? ApiResult.Failure)?.let { stringResource(R.string.travel_shield_source_documents) },
            (policies.value as? ApiResult.Failure)?.let { stringResource(R.string.travel_shield_source_policies) },
            (nominees.value as? ApiResult.Failure)?.let { stringResource(R.string.travel_shield_source_contacts) },
        )
        // A failed or missing source becomes an empty list, so the filters below still work. The
        // raw states are passed on separately, so the blocks can tell "none" apart from "not
        // loaded".
        val loadedDocuments = (documents.value as? ApiResult.Success<List<DocumentSummary>>)?.value.orEmpty()
        // A negative day count means expired. For example, -1 lands here and 0 lands in the
        // expiring list. A document without an expiry date is in neither list.
        val expiredDocuments = loadedDocuments.filter { document ->
            document.expiryDate?.let { expiry -> TravelShieldClock.daysUntil(expiry, today) }?.let { it < 0 } == true
        }
        val expiringDocuments = loadedDocuments.filter { document ->
            document.expiryDate?.let { expiry -> TravelShieldClock.daysUntil(expiry, today) }
                ?.let { it in 0..EXPIRING_WINDOW_DAYS } == true
        }
        val loadedPolicies = (policies.value as? ApiResult.Success<List<PolicyDTO>>)?.value.orEmpty()
        // The match ignores case, so "travel" and "Travel" both count.
        val travelPolicies = loadedPolicies.filter { it.policyType.equals("TRAVEL", ignoreCase = true) }
        val loadedNominees = (nominees.value as? ApiResult.Success<List<NomineeResponse>>)?.value.orEmpty()
        val verifiedNominees = loadedNominees.filter {
            // Surrounding spaces are trimmed before matching, so " verified " counts as verified.
            it.verificationStatus.trim().equals("VERIFIED", ignoreCase = true)
        }
        // A loaded list with no verified contact or no travel policy counts as one extra issue.
        val criticalCount = expiredDocuments.size + if (verifiedNominees.isEmpty() && nominees.value is ApiResult.Success) 1 else 0
        // A missing travel policy is a warning only when policies loaded successfully. For
        // example, 2 expiring documents and a loaded list with no TRAVEL entry give a warningCount
        // of 3.
        val warningCount = expiringDocuments.size + if (travelPolicies.isEmpty() && policies.value is ApiResult.Success) 1 else 0
        // Critical issues outrank warnings. For example, 1 expired and 2 expiring documents give
        // the attention title.
        val readinessTitle = when {
            criticalCount > 0 -> R.string.travel_shield_readiness_attention
            warningCount > 0 -> R.string.travel_shield_readiness_almost
            else -> R.string.travel_shield_readiness_ready
        }
        MelreDorBlockColumn {
            TravelShieldHero(readinessTitle, criticalCount, warningCount, alive, unavailableSources)
        }

        MelreDorSectionTitle(stringResource(R.string.travel_shield_pause_title))
        MelreDorBlockColumn {
            TravelShieldStatusBlock(
                alive, pauseActionError, isSubmittingPause, scope, lifeCheckRepository, status, documentsRepository,
                policyRepository, nomineesRepository, documents, policies, nominees, vacationLabel, vacationDays,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.travel_shield_documents_title))
        MelreDorBlockColumn {
            TravelShieldDocumentsBlock(expiredDocuments, expiringDocuments, onOpenDocuments, documents, today)
        }

        MelreDorSectionTitle(stringResource(R.string.travel_shield_policies_title))
        MelreDorBlockColumn {
            TravelShieldPoliciesBlock(travelPolicies, policies)
        }

        MelreDorSectionTitle(stringResource(R.string.travel_shield_contacts_title))
        MelreDorBlockColumn {
            // The nominee block receives the current value, not the state holder.
            TravelShieldContentBlock(verifiedNominees, onOpenNominees, nominees.value)
        }
    }
}

/**
 * Loads all four sources one after another on the IO dispatcher and publishes the results into the
 * given state holders.
 */
internal suspend fun load(
    status: MutableState<ApiResult<AliveStatusResponse>?>,
    lifeCheckRepository: LifeCheckRepository,
    documentsRepository: DocumentsRepository,
    policyRepository: PolicyRepository,
    nomineesRepository: NomineesRepository,
    documents: MutableState<ApiResult<List<DocumentSummary>>?>,
    policies: MutableState<ApiResult<List<PolicyDTO>>?>,
    nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
) {
    // Clearing the status first switches the scaffold to Loading for the whole reload. Any earlier
    // document, policy and nominee values stay in place until they are replaced.
    status.value = null
    // Each withContext call finishes before the next one starts, so the four requests run in
    // sequence, not in parallel.
    val alive = withContext(Dispatchers.IO) { lifeCheckRepository.status() }
    val loadedDocuments = withContext(Dispatchers.IO) { documentsRepository.listDocuments() }
    // The policy call wraps its list in a page, so only `content` is kept, giving it the same list
    // shape as the other sources. A Failure passes through unchanged.
    val loadedPolicies = withContext(Dispatchers.IO) {
        when (val result = policyRepository.listCurrentOwner()) {
            is ApiResult.Success -> ApiResult.Success(result.value.content)
            is ApiResult.Failure -> result
        }
    }
    val loadedNominees = withContext(Dispatchers.IO) { nomineesRepository.listCurrentOwnerNominees() }
    documents.value = loadedDocuments
    policies.value = loadedPolicies
    nominees.value = loadedNominees
    // The status is set last because it alone gates the content. By the time content renders,
    // documents, policies and nominees already hold this load's results.
    status.value = alive
}
