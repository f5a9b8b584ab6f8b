package com.melredor.android.ui.security

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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

private const val EXPIRING_WINDOW_DAYS = 90L
private const val MAX_VACATION_DAYS = 90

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
    var status by remember { mutableStateOf<ApiResult<AliveStatusResponse>?>(null) }
    var documents by remember { mutableStateOf<ApiResult<List<DocumentSummary>>?>(null) }
    var policies by remember { mutableStateOf<ApiResult<List<PolicyDTO>>?>(null) }
    var nominees by remember { mutableStateOf<ApiResult<List<NomineeResponse>>?>(null) }
    var vacationLabel by remember { mutableStateOf("") }
    var vacationDays by remember { mutableStateOf("14") }
    var isSubmittingPause by remember { mutableStateOf(false) }
    var pauseActionError by remember { mutableStateOf<String?>(null) }

    // Reloads all four sources in sequence. Each call returns an ApiResult, so one failing source
    // does not stop the others from loading.
    suspend fun loadAll() {
        // Clearing only status puts the scaffold back into Loading. The three lists keep their
        // previous values until they are overwritten below.
        status = null
        withContext(Dispatchers.IO) {
            status = lifeCheckRepository.status()
            documents = documentsRepository.listDocuments()
            // The policy call wraps its list in a container, so only `content` is kept, giving it
            // the same list shape as the other sources. A Failure passes through unchanged.
            policies = when (val result = policyRepository.listCurrentOwner()) {
                is ApiResult.Success -> ApiResult.Success(result.value.content)
                is ApiResult.Failure -> result
            }
            nominees = nomineesRepository.listCurrentOwnerNominees()
        }
    }

    // The Unit key runs the first load once when the screen enters composition. Later reloads come
    // from retry or after a successful action.
    LaunchedEffect(Unit) { loadAll() }

    val current = status
    MelreDorScreenScaffold(
        emptyTitle = stringResource(R.string.section_security_center),
        title = stringResource(R.string.section_travel_shield),
        showRefresh = current is ApiResult.Success,
        state = when (current) {
            null -> MelreDorScreenState.Loading
            is ApiResult.Failure -> melreDorFailureState(current, stringResource(R.string.travel_shield_error_title))
            is ApiResult.Success -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { loadAll() } },
    ) {
        // Content is drawn only while status is Success. Documents, policies or nominees may still
        // have failed; they are handled per section below.
        val alive = (current as? ApiResult.Success<AliveStatusResponse>)?.value ?: return@MelreDorScreenScaffold
        // Read once per composition so every day count on screen is measured against the same
        // date.
        val today = TravelShieldClock.today()
        val unavailableSources = listOfNotNull(
            (documents as? ApiResult.Failure)?.let { stringResource(R.string.travel_shield_source_documents) },
            (policies as? ApiResult.Failure)?.let { stringResource(R.string.travel_shield_source_policies) },
            (nominees as? ApiResult.Failure)?.let { stringResource(R.string.travel_shield_source_contacts) },
        )
        val loadedDocuments = (documents as? ApiResult.Success<List<DocumentSummary>>)?.value.orEmpty()
        // Documents without an expiry date never appear as expired or expiring. A negative day
        // count means the expiry date has already passed.
        val expiredDocuments = loadedDocuments.filter { document ->
            document.expiryDate?.let { expiry -> TravelShieldClock.daysUntil(expiry, today) }?.let { it < 0 } == true
        }
        // Day 0 counts as expiring, not expired. For example, 0, 30 and 90 days ahead are listed
        // here, while 91 days ahead is not shown at all.
        val expiringDocuments = loadedDocuments.filter { document ->
            document.expiryDate?.let { expiry -> TravelShieldClock.daysUntil(expiry, today) }
                ?.let { it in 0..EXPIRING_WINDOW_DAYS } == true
        }
        val loadedPolicies = (policies as? ApiResult.Success<List<PolicyDTO>>)?.value.orEmpty()
        // Policy type is matched without regard to case, so "travel" and "Travel" both count.
        val travelPolicies = loadedPolicies.filter { it.policyType.equals("TRAVEL", ignoreCase = true) }
        val loadedNominees = (nominees as? ApiResult.Success<List<NomineeResponse>>)?.value.orEmpty()
        // Surrounding whitespace and case are ignored, so " verified " counts as verified.
        val verifiedNominees = loadedNominees.filter {
            it.verificationStatus.trim().equals("VERIFIED", ignoreCase = true)
        }
        // A loaded list with no verified contact or no travel policy counts as one extra issue.
        val criticalCount = expiredDocuments.size + if (verifiedNominees.isEmpty() && nominees is ApiResult.Success) 1 else 0
        val warningCount = expiringDocuments.size + if (travelPolicies.isEmpty() && policies is ApiResult.Success) 1 else 0
        // Critical issues outrank warnings. For example, 1 expired and 2 expiring documents give
        // the attention title, and the badge shows 3.
        val readinessTitle = when {
            criticalCount > 0 -> R.string.travel_shield_readiness_attention
            warningCount > 0 -> R.string.travel_shield_readiness_almost
            else -> R.string.travel_shield_readiness_ready
        }
        MelreDorBlockColumn {
            MelreDorBlock(
                title = stringResource(readinessTitle),
                badges = listOf(
                    if (alive.lifecheckEnabled == true) {
                        MelreDorBlockBadge(stringResource(R.string.home_alive_status_active), MelreDorBadgeTone.Success)
                    } else {
                        MelreDorBlockBadge(stringResource(R.string.home_alive_status_paused), MelreDorBadgeTone.Neutral)
                    },
                    MelreDorBlockBadge(
                        label = stringResource(R.string.travel_shield_readiness_action, criticalCount + warningCount),
                        tone = if (criticalCount + warningCount == 0) MelreDorBadgeTone.Success else MelreDorBadgeTone.Warning,
                    ),
                ),
                supportingText = stringResource(R.string.travel_shield_safe_copy),
            )
            // Lists only the sources that failed, joined with commas. A source that is still null
            // is not listed.
            if (unavailableSources.isNotEmpty()) {
                MelreDorBlock(
                    title = stringResource(R.string.travel_shield_partial_title),
                    body = stringResource(R.string.travel_shield_partial_body, unavailableSources.joinToString(", ")),
                    badges = listOf(MelreDorBlockBadge(stringResource(R.string.travel_shield_partial_badge), MelreDorBadgeTone.Warning)),
                )
            }
        }

        MelreDorSectionTitle(stringResource(R.string.travel_shield_pause_title))
        MelreDorBlockColumn {
            // Input is limited to two digits, so 0 and 91–99 can be typed but are rejected. A
            // blank field disables the button without being shown as an error.
            val vacationEnabled = vacationDays.toIntOrNull()?.let { it in 1..MAX_VACATION_DAYS } == true
            MelreDorBlock(
                title = if (alive.lifecheckEnabled == true) {
                    stringResource(R.string.home_alive_status_active)
                } else {
                    stringResource(R.string.home_alive_status_paused)
                },
                body = stringResource(R.string.travel_shield_pause_safe_copy),
                actionLabel = if (alive.lifecheckEnabled == true) {
                    stringResource(R.string.home_pause_42_days_button)
                } else {
                    stringResource(R.string.home_prepare_resume_button)
                },
                onAction = {
                    scope.launch {
                        isSubmittingPause = true
                        pauseActionError = null
                        // A null lifecheckEnabled is treated as paused, so the action asks to
                        // enable it.
                        val enable = alive.lifecheckEnabled != true
                        when (
                            val result = withContext(Dispatchers.IO) {
                                lifeCheckRepository.setLifeCheckPause(
                                    enable = enable,
                                    reasonKey = AliveErrorFormatter.PAUSE_REASON_KEY,
                                )
                            }
                        ) {
                            is ApiResult.Success -> loadAll()
                            is ApiResult.Failure -> pauseActionError =
                                if (result.code == "PAUSE_COVERAGE_EXCEEDED" || result.code == "PAUSE_MINIMUM_ACTIVE_ELIGIBLE_VIOLATION") {
                                    result.userMessage
                                } else {
                                    AliveErrorFormatter.message(result, enable)
                                }
                        }
                        // On success this runs after loadAll finishes, so the buttons stay
                        // disabled until the refreshed status arrives.
                        isSubmittingPause = false
                    }
                },
                actionEnabled = !isSubmittingPause,
            )
            MelreDorTextField(
                value = vacationLabel,
                onValueChange = { vacationLabel = it.toSafeVacationLabel() },
                label = stringResource(R.string.travel_shield_vacation_label),
                supportingText = stringResource(R.string.travel_shield_vacation_label_help),
                imeAction = ImeAction.Next,
            )
            MelreDorTextField(
                value = vacationDays,
                onValueChange = { vacationDays = it.filter(Char::isDigit).take(2) },
                label = stringResource(R.string.travel_shield_vacation_days),
                supportingText = stringResource(R.string.travel_shield_vacation_danger),
                isError = vacationDays.isNotBlank() && !vacationEnabled,
                imeAction = ImeAction.Done,
            )
            // The preview also appears for out-of-range values such as 95, while the field shows
            // its error.
            val selectedVacationDays = vacationDays.takeIf(String::isNotBlank)?.toIntOrNull()
            if (selectedVacationDays != null) {
                Text(
                    text = stringResource(R.string.travel_shield_vacation_preview, selectedVacationDays),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Vacation mode can only be requested while the life check is active and the day count
            // is within 1..MAX_VACATION_DAYS.
            MelreDorPrimaryButton(
                label = stringResource(R.string.travel_shield_vacation_button),
                onClick = {
                    scope.launch {
                        isSubmittingPause = true
                        pauseActionError = null
                        val result = withContext(Dispatchers.IO) {
                            lifeCheckRepository.setVacationMode(
                                requestedDays = vacationDays.toIntOrNull() ?: 0,
                                safeNote = vacationLabel.trim().ifBlank { null },
                            )
                        }
                        // ApiResult has only Success and Failure, as the exhaustive `when` on
                        // status shows, so this cast holds.
                        if (result is ApiResult.Success) loadAll() else pauseActionError =
                            (result as ApiResult.Failure).userMessage
                        isSubmittingPause = false
                    }
                },
                enabled = alive.lifecheckEnabled == true && !isSubmittingPause && vacationEnabled,
            )
            pauseActionError?.let { Text(text = it, color = MaterialTheme.colorScheme.error) }
        }

        MelreDorSectionTitle(stringResource(R.string.travel_shield_documents_title))
        MelreDorBlockColumn {
            when {
                // A failed load takes precedence over the empty state, so a failure is never shown
                // as "nothing expiring".
                documents is ApiResult.Failure -> MelreDorBlock(
                    title = stringResource(R.string.travel_shield_error_title),
                    badges = listOf(MelreDorBlockBadge(stringResource(R.string.status_partial), MelreDorBadgeTone.Warning)),
                )
                expiredDocuments.isEmpty() && expiringDocuments.isEmpty() -> {
                    MelreDorBlock(
                        title = stringResource(R.string.travel_shield_documents_empty),
                        badges = listOf(MelreDorBlockBadge(stringResource(R.string.status_compliant), MelreDorBadgeTone.Success)),
                    )
                }
                else -> {
                    (expiredDocuments + expiringDocuments).forEach { document ->
                        val days = document.expiryDate?.let { TravelShieldClock.daysUntil(it, today) }
                        // Expired documents come first, followed by expiring ones, each in the
                        // order loaded.
                        MelreDorBlock(
                            title = document.title,
                            body = stringResource(R.string.travel_shield_document_expiry, document.expiryDate.orEmpty()),
                            supportingText = document.holderName?.let {
                                // Metadata appears only when a holder name exists; a missing
                                // reference number becomes an empty string.
                                stringResource(R.string.travel_shield_document_metadata, it, document.referenceNumber.orEmpty())
                            },
                            badges = listOf(
                                if (days != null && days < 0) {
                                    // Expired documents have a negative day count, so it is
                                    // negated to give days since expiry. For example, -3 becomes
                                    // 3.
                                    MelreDorBlockBadge(stringResource(R.string.travel_shield_document_expired, -days), MelreDorBadgeTone.Danger)
                                } else {
                                    // Every listed document passed a filter that required an
                                    // expiry date, so days is not null here.
                                    MelreDorBlockBadge(stringResource(R.string.travel_shield_document_expiring, days ?: 0), MelreDorBadgeTone.Warning)
                                },
                            ),
                            actionLabel = stringResource(R.string.travel_shield_open_documents),
                            onAction = onOpenDocuments,
                        )
                    }
                }
            }
            MelreDorSecondaryButton(
                label = stringResource(R.string.travel_shield_open_documents),
                onClick = onOpenDocuments,
            )
        }

        MelreDorSectionTitle(stringResource(R.string.travel_shield_policies_title))
        MelreDorBlockColumn {
            when {
                policies is ApiResult.Failure -> MelreDorBlock(
                    title = stringResource(R.string.travel_shield_error_title),
                    badges = listOf(MelreDorBlockBadge(stringResource(R.string.status_partial), MelreDorBadgeTone.Warning)),
                )
                travelPolicies.isEmpty() -> MelreDorBlock(
                    title = stringResource(R.string.travel_shield_policies_empty),
                    badges = listOf(MelreDorBlockBadge(stringResource(R.string.status_missing), MelreDorBadgeTone.Warning)),
                )
                else -> travelPolicies.forEach { policy ->
                    MelreDorBlock(
                        title = policy.displayCompanyLabel ?: policy.insuranceCompanyName?.let { TravelShieldClock.safeProviderLabel(it) }
                            ?: stringResource(R.string.travel_shield_unknown_provider),
                        body = stringResource(R.string.travel_shield_policy_tag),
                        supportingText = stringResource(
                            R.string.travel_shield_policy_validity,
                            policy.validFrom ?: '-',
                            policy.validTo ?: '-',
                        ),
                        badges = listOf(
                            MelreDorBlockBadge(stringResource(R.string.travel_shield_policy_travel), MelreDorBadgeTone.Success),
                            policy.policyNumber?.takeIf(String::isNotBlank)?.let {
                                // When the policy number is null or blank, this second badge entry
                                // is null.
                                MelreDorBlockBadge(stringResource(R.string.travel_shield_policy_reference_present), MelreDorBadgeTone.Success)
                            },
                        ),
                    )
                }
            }
        }

        MelreDorSectionTitle(stringResource(R.string.travel_shield_contacts_title))
        MelreDorBlockColumn {
            when {
                nominees is ApiResult.Failure -> MelreDorBlock(
                    title = stringResource(R.string.travel_shield_error_title),
                    badges = listOf(MelreDorBlockBadge(stringResource(R.string.status_partial), MelreDorBadgeTone.Warning)),
                )
                // Only verified contacts are listed. Unverified ones are left out even when the
                // list loaded.
                verifiedNominees.isEmpty() -> MelreDorBlock(
                    title = stringResource(R.string.travel_shield_contacts_empty),
                    body = stringResource(R.string.travel_shield_contacts_empty_desc),
                    badges = listOf(MelreDorBlockBadge(stringResource(R.string.status_missing), MelreDorBadgeTone.Warning)),
                )
                else -> verifiedNominees.forEach { nominee ->
                    MelreDorBlock(
                        title = nominee.name,
                        supportingText = nominee.emailMask ?: stringResource(R.string.common_unavailable),
                        badges = listOf(MelreDorBlockBadge(stringResource(R.string.travel_shield_contact_verified), MelreDorBadgeTone.Success)),
                    )
                }
            }
            MelreDorSecondaryButton(
                label = stringResource(R.string.travel_shield_open_contacts),
                onClick = onOpenNominees,
            )
        }
    }
}
