/*
 * Shows the owner's founder plans. For each plan it lists the status, the recipients and a revoke
 * button, and it hosts the form for a new plan. It also links to two fixed business-continuity
 * guides. FounderPlansViewModel wraps the repository calls and reports each new FounderPlansState
 * through the callback it is built with; that callback replaces the remembered state and triggers
 * recomposition. Loading and revoking run on Dispatchers.IO. Revoking takes two steps: the button
 * only records the plan, and the dialog's confirm button starts the call.
 */
package com.melredor.android.ui.founder

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.founder.FounderPlan
import com.melredor.android.feature.founder.FounderPlansContent
import com.melredor.android.feature.founder.FounderPlansRepository
import com.melredor.android.feature.founder.FounderPlansState
import com.melredor.android.feature.founder.FounderPlansViewModel
import com.melredor.android.feature.founder.FounderRecipient
import com.melredor.android.feature.founder.isActivePlan
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun FounderPlansScreen(
    repository: FounderPlansRepository,
    nomineesRepository: NomineesRepository? = null,
) {
    // Starts as Loading and changes only when the view model reports a new state through its
    // callback.
    var state by remember { mutableStateOf<FounderPlansState>(FounderPlansState.Loading) }
    // Stays empty when no nomineesRepository is given or its call returns anything other than
    // ApiResult.Success; no error is shown for that.
    val nominees = remember { mutableStateOf<List<NomineeResponse>>(emptyList()) }
    // The form fields are kept as MutableState objects rather than delegated properties, so
    // FounderPlansColumnContent can read and write them directly.
    val showForm = remember { mutableStateOf(false) }
    val selectedNominee = remember { mutableStateOf<NomineeResponse?>(null) }
    val recipientLabel = remember { mutableStateOf("") }
    val selectedCategories = remember { mutableStateOf(emptySet<String>()) }
    val formError = remember { mutableStateOf<String?>(null) }
    // While this holds a plan, the revoke dialog for that plan is shown on top of the list.
    var confirmRevoke by remember { mutableStateOf<FounderPlan?>(null) }
    // While this holds a guide, that guide replaces the whole screen.
    var guide by remember { mutableStateOf<FounderGuide?>(null) }
    val scope = rememberCoroutineScope()

    // The early return comes before the view model and the LaunchedEffect. Opening a guide
    // therefore removes both from composition, and going back builds a fresh view model and runs
    // the load again. The state and form values remembered above are kept because they come before
    // the return.
    when (guide) {
        FounderGuide.EMERGENCY_OPERATOR -> {
            EmergencyOperatorGuideScreen(onBack = { guide = null })
            return
        }

        FounderGuide.KEY_PERSON_RISK -> {
            KeyPersonRiskGuideScreen(onBack = { guide = null })
            return
        }

        else -> Unit
    }

    // The first three lambdas hand the repository calls to the view model, and the last one writes
    // state. The remember has no keys, so a different repository passed on a later recomposition
    // is not picked up.
    val viewModel = remember {
        FounderPlansViewModel(
            { repository.list() },
            { repository.create(it) },
            { repository.revoke(it) },
            { state = it },
        )
    }

    // Runs once each time this part enters composition. Plans load first, then nominees, one after
    // the other on the IO dispatcher, so a slow plan load also delays the nominee list.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) {
            viewModel.load()
            (nomineesRepository?.listCurrentOwnerNominees() as? ApiResult.Success)?.let {
                nominees.value = it.value
            }
        }
    }

    // This is null for Loading and Error, so the scaffold body below draws nothing in those
    // states.
    val content = state as? FounderPlansContent
    // An offline Error becomes the offline screen with a fixed body and no trace id. Any other
    // Error shows the server message and its traceId.
    val screenState = when (val current = state) {
        is FounderPlansState.Loading -> MelreDorScreenState.Loading
        is FounderPlansState.Error -> if (current.offline) {
            MelreDorScreenState.Offline(
                title = stringResource(R.string.state_offline_title),
                body = stringResource(R.string.founder_offline_body),
                retryLabel = stringResource(R.string.action_retry),
            )
        } else {
            MelreDorScreenState.Error(
                title = stringResource(R.string.founder_error_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
                traceId = current.traceId,
            )
        }

        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.founder_eyebrow),
        title = stringResource(R.string.section_founder_plans),
        state = screenState,
        onRetry = { scope.launchInBackground { viewModel.load() } },
    ) {
        content?.let { current ->
            MelreDorBlockColumn {
                // The summary card and any leftover message banner come before the individual
                // plans.
                planSummary(current)
            }
            // Each plan is checked for activity once, and that value drives its chip, the tone of
            // its recipient rows and whether it shows the revoke button.
            current.plans.forEach { plan ->
                val planActive = plan.isActivePlan
                MelreDorSectionTitle(
                    title = plan.title ?: stringResource(R.string.founder_untitled_plan),
                )
                MelreDorBlockColumn {
                    // This callback only records the plan. The revoke call waits until the dialog
                    // is confirmed.
                    planActions(plan, planActive, current) { confirmRevoke = plan }
                }
            }
            MelreDorBlockColumn {
                // The form receives the shared state holders and the scope, so what the user has
                // typed is kept across reloads of the list.
                FounderPlansColumnContent(
                    content = current,
                    showForm = showForm,
                    viewModel = viewModel,
                    nominees = nominees,
                    selectedNominee = selectedNominee,
                    recipientLabel = recipientLabel,
                    selectedCategories = selectedCategories,
                    formError = formError,
                    scope = scope,
                )
            }
            // This title is hard-coded text rather than a string resource.
            MelreDorSectionTitle("Business continuity")
            MelreDorBlockColumn {
                // Picking a guide sets guide, and the next recomposition takes the early return
                // above.
                guideLinks { guide = it }
            }
        }
    }

    // Confirming clears confirmRevoke first, so the dialog closes before the call starts. A plan
    // with a null id closes the dialog without doing anything.
    confirmRevoke?.let { plan ->
        FounderRevokeDialog(
            plan = plan,
            onDismiss = { confirmRevoke = null },
            onConfirm = {
                confirmRevoke = null
                plan.id?.let { planId ->
                    scope.launchInBackground { viewModel.revoke(planId) }
                }
            },
        )
    }
}

@Composable
private fun FounderRevokeDialog(
    plan: FounderPlan,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The body text fills in the plan title, or the untitled fallback, and the number of
    // recipients the revoke will affect.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            androidx.compose.material3.TextButton(onClick = onConfirm) {
                revokeConfirmLabel()
            }
        },
        dismissButton = {
            androidx.compose.material3.TextButton(onClick = onDismiss) {
                dismissLabel()
            }
        },
        title = {
            revokeTitle()
        },
        text = {
            Text(
                stringResource(
                    R.string.founder_revoke_body,
                    plan.title ?: stringResource(R.string.founder_untitled_plan),
                    plan.recipients.size,
                ),
            )
        },
    )
}

@Composable
private fun EmergencyOperatorGuideScreen(onBack: () -> Unit) {
    // Fixed content with nothing to load. Back only clears the guide selection in the caller.
    MelreDorScreenScaffold(
        title = "Emergency operator",
        eyebrow = "Business continuity",
        subtitle = "Who keeps the company running if you cannot",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        emergencyOperatorGuideBody()
    }
}

@Composable
private fun KeyPersonRiskGuideScreen(onBack: () -> Unit) {
    MelreDorScreenScaffold(
        title = "Key person risk",
        eyebrow = "Business continuity",
        subtitle = "The things that stop the company if only you can do them",
        onBack = onBack,
        backLabel = stringResource(R.string.action_back),
    ) {
        keyPersonRiskGuideBody()
    }
}

// Runs the blocking repository call off the main thread.
private fun CoroutineScope.launchInBackground(block: () -> Unit) = launch {
    // The scope comes from rememberCoroutineScope, so the job is cancelled if the screen leaves
    // composition.
    withContext(Dispatchers.IO) {
        block()
    }
}

/**
 * A null or blank label shows as a dash. The subtitle joins business scopes and then categories,
 * drops blank entries and is null when none are left. For example, ["board_access"] plus
 * ["BANKING", " "] gives "Board access · Banking".
 */
private fun FounderRecipient.toRowItem(planActive: Boolean): MelreDorRowItem =
    MelreDorRowItem(
        title = label?.ifBlank { "—" } ?: "—",
        subtitle = businessScopes.plus(categories)
            .filter { it.isNotBlank() }
            .takeIf { it.isNotEmpty() }
            ?.joinToString(" · ") { scopeLabel(it) },
        icon = MelreDorIcon.BRIEFCASE,
        tone = if (planActive) MelreDorTone.Gold else MelreDorTone.Gray,
    )

/**
 * The when has no else branch, so adding a VaultCategory entry stops compilation until it is given
 * a label here.
 */
internal fun categoryLabel(category: VaultCategory): Int {
    return when (category) {
        VaultCategory.DOCUMENTS -> R.string.category_documents
        VaultCategory.PASSWORDS -> R.string.category_passwords
        VaultCategory.BANKING -> R.string.category_banking
        VaultCategory.CRYPTO -> R.string.category_crypto
        VaultCategory.INSURANCE -> R.string.category_insurance
        VaultCategory.PROPERTY -> R.string.category_property
        VaultCategory.LEGAL -> R.string.category_legal
        VaultCategory.OTHER -> R.string.category_other
    }
}

/**
 * How many plans are live, and the message a failed save or revoke left behind.
 */
@Composable
private fun planSummary(content: FounderPlansContent) {
    // The large value is the active-plan count and the subtitle gives the total. With 3 plans of
    // which 1 is revoked, the card shows 2, and the subtitle is formatted with 3.
    MelreDorHeroCard(
        label = stringResource(R.string.founder_active_plans),
        value = content.activePlans.toString(),
        subtitle = stringResource(R.string.founder_plans_total, content.plans.size),
    )
    content.message?.let { message ->
        MelreDorBanner(title = message, tone = MelreDorTone.Orange, icon = MelreDorIcon.ALERT)
    }
}

/**
 * The plan's status, its recipients and, while it is live, the revoke button. onRevoke only asks
 * for confirmation.
 */
@Composable
private fun planActions(
    plan: FounderPlan,
    planActive: Boolean,
    content: FounderPlansContent,
    onRevoke: () -> Unit,
) {
    MelreDorStatusChip(
        label = if (planActive) stringResource(R.string.founder_status_active) else stringResource(R.string.founder_status_revoked),
        tone = if (planActive) MelreDorTone.Green else MelreDorTone.Gray,
    )
    // The recipient card is left out entirely when a plan has no recipients.
    if (plan.recipients.isNotEmpty()) {
        MelreDorRowsCard(items = plan.recipients.map { it.toRowItem(planActive) })
    }
    // Only active plans with an id get the button, since the revoke call needs the id. It is
    // disabled while content.working is set, which prevents a second revoke or save while one is
    // running.
    if (planActive && plan.id != null) {
        MelreDorButton(
            label = stringResource(R.string.founder_revoke),
            onClick = onRevoke,
            variant = MelreDorButtonVariant.Secondary,
            enabled = !content.working,
        )
    }
}

@Composable
private fun guideLinks(onOpen: (FounderGuide) -> Unit) {
    // Each row passes its guide back to the caller. This card does not open the guide itself.
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = "Emergency operator",
                subtitle = "Who keeps the company running if you cannot",
                icon = MelreDorIcon.USER,
                tone = MelreDorTone.Gold,
                onClick = { onOpen(FounderGuide.EMERGENCY_OPERATOR) },
            ),
            MelreDorRowItem(
                title = "Key person risk",
                subtitle = "The things that stop the company if only you can do them",
                icon = MelreDorIcon.ALERT,
                tone = MelreDorTone.Gold,
                onClick = { onOpen(FounderGuide.KEY_PERSON_RISK) },
            ),
        ),
    )
}

@Composable
private fun revokeConfirmLabel() {
    Text(stringResource(R.string.founder_revoke))
}

@Composable
private fun dismissLabel() {
    Text(stringResource(R.string.action_cancel))
}

@Composable
private fun revokeTitle() {
    Text(stringResource(R.string.founder_revoke_title))
}

@Composable
private fun emergencyOperatorGuideBody() {
    MelreDorBlockColumn {
        // The three notes run from naming the operator, to the authority they need, to writing the
        // plan.
        MelreDorNote(
            body = stringResource(R.string.founder_guide_operator_name_body),
            title = stringResource(R.string.founder_guide_operator_name_title),
            tone = MelreDorTone.Blue,
        )
        MelreDorNote(
            body = stringResource(R.string.founder_guide_operator_authority_body),
            title = stringResource(R.string.founder_guide_operator_authority_title),
            tone = MelreDorTone.Orange,
        )
        MelreDorNote(
            body = stringResource(R.string.founder_guide_operator_plan_body),
            title = stringResource(R.string.founder_guide_operator_plan_title),
            tone = MelreDorTone.Green,
        )
    }
}

@Composable
private fun keyPersonRiskGuideBody() {
    MelreDorBlockColumn {
        // The three notes run from access only the founder holds, to the people involved, to the
        // plan that covers both.
        MelreDorNote(
            body = stringResource(R.string.founder_guide_risk_access_body),
            title = stringResource(R.string.founder_guide_risk_access_title),
            tone = MelreDorTone.Orange,
        )
        MelreDorNote(
            body = stringResource(R.string.founder_guide_risk_people_body),
            title = stringResource(R.string.founder_guide_risk_people_title),
            tone = MelreDorTone.Blue,
        )
        MelreDorNote(
            body = stringResource(R.string.founder_guide_risk_plan_body),
            title = stringResource(R.string.founder_guide_risk_plan_title),
            tone = MelreDorTone.Green,
        )
    }
}

/**
 * Scopes and categories arrive as ids such as "BANKING" or "board_access"; shown as plain words.
 */
private fun scopeLabel(id: String): String =
    id.trim().replace('_', ' ').lowercase().replaceFirstChar { it.uppercase() }
