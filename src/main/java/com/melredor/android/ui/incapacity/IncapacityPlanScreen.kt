/*
 * Shows the incapacity plan screen and keeps its state in local Compose state. A view model is
 * created once and reports each new state through a callback that overwrites that state. Loading
 * runs once on the IO dispatcher when the screen enters composition, and retry and declare use the
 * local run helper, which also works on IO. The form fields and the pending status live in
 * remembered holders that child composables write into, and the screen reads them again when the
 * user confirms. Choosing a status sets pending, which opens a confirmation dialog; confirming
 * launches declare with the current form values and clears pending.
 */
package com.melredor.android.ui.incapacity

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.incapacity.IncapacityFormError
import com.melredor.android.feature.incapacity.IncapacityLifeStatus
import com.melredor.android.feature.incapacity.IncapacityPlanState
import com.melredor.android.feature.incapacity.IncapacityPlanViewModel
import com.melredor.android.feature.incapacity.RepresentativeRole
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Presentational surface for the incapacity plan: renders state and forwards
// events to IncapacityPlanViewModel.
@Composable
fun IncapacityPlanScreen(
    repository: LifeCheckRepository,
    onOpenLivingWill: (() -> Unit)? = null,
) {
    // Starts as Loading and changes only when the view model's onStateChange callback fires.
    var state by remember {
        mutableStateOf<IncapacityPlanState>(IncapacityPlanState.Loading)
    }
    // remember has no keys, so the view model and the repository captured in its lambdas are kept
    // from the first composition, even if a different repository is passed later.
    val viewModel = remember {
        IncapacityPlanViewModel(
            statusCall = { repository.status() },
            updateLifeStatusCall = { request -> repository.updateLifeStatus(request) },
            onStateChange = { newState -> state = newState },
        )
    }
    val scope = rememberCoroutineScope()

    // Runs the block off the main thread in the screen's coroutine scope.
    fun run(block: () -> Unit): Job =
        scope.launch { withContext(Dispatchers.IO) { block() } }

    // The Unit key makes load run once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Representative form buffers.
    val nameState = remember { mutableStateOf("") }
    // The holders themselves are passed to RepresentativeFields so it can write them; the
    // delegated reads below give the latest values when the dialog is confirmed.
    val contactState = remember { mutableStateOf("") }
    val reasonState = remember { mutableStateOf("") }
    val roleState = remember { mutableStateOf<RepresentativeRole?>(null) }
    val name by nameState
    val contact by contactState
    val reason by reasonState
    val role by roleState

    // status awaiting user confirmation
    val pendingState = remember { mutableStateOf<IncapacityLifeStatus?>(null) }
    // Passed as a holder to IncapacityDeclareButtons; any non-null value shows the confirmation
    // dialog below.
    var pending by pendingState

    // A local copy lets the is-check smart cast so that current.message can be read; a delegated
    // property cannot be smart cast.
    val current = state
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.incapacity_eyebrow),
        title = stringResource(R.string.incapacity_title),
        subtitle = "Pause your Life Check and hand limited access to a trusted representative.",
        state = when (current) {
            // Only Error carries a message and a retry label; every state other than Loading and
            // Error maps to Content.
            IncapacityPlanState.Loading -> MelreDorScreenState.Loading
            is IncapacityPlanState.Error -> MelreDorScreenState.Error(
                title = stringResource(R.string.incapacity_title),
                body = current.message,
                retryLabel = stringResource(R.string.action_retry),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { run { viewModel.load() } },
    ) {
        MelreDorBlockColumn {
            IncapacityStatusContent(current)
        }

        MelreDorSectionTitle(title = stringResource(R.string.incapacity_representative_heading))
        MelreDorBlockColumn {
            RepresentativeFields(nameState, contactState, roleState, reasonState)
        }

        MelreDorSectionTitle(title = stringResource(R.string.incapacity_declare_heading))
        MelreDorBlockColumn {
            IncapacityDeclareButtons(pendingState)
        }

        MelreDorBlockColumn {
            IncapacityPauseNote(onOpenLivingWill = onOpenLivingWill)
        }
    }

    // A local val lets the dialog lambdas use the status as non-null.
    val requested = pending
    if (requested != null) {
        AlertDialog(
            onDismissRequest = { pending = null },
            confirmButton = {
                TextButton(onClick = {
                    run {
                        // A blank reason is sent as null, while name, contact and a possibly null
                        // role are passed unchanged. Pending is cleared right after the launch,
                        // without waiting for declare to finish.
                        viewModel.declare(
                            lifeStatus = requested,
                            representativeName = name,
                            representativeContact = contact,
                            representativeRole = role,
                            reason = reason.ifBlank { null },
                        )
                    }
                    pending = null
                }) { Text(stringResource(com.melredor.android.R.string.incapacity_action_confirm)) }
            },
            dismissButton = {
                TextButton(onClick = { pending = null }) {
                    Text(stringResource(com.melredor.android.R.string.action_cancel))
                }
            },
            title = { Text(stringResource(confirmTitle(requested))) },
            text = { Text(confirmBody(requested, name, role)) },
        )
    }
}

/**
 * Returns a string resource id, which the dialog resolves; the when covers all three statuses.
 */
private fun confirmTitle(
    status: IncapacityLifeStatus,
): Int = when (status) {
    IncapacityLifeStatus.INCAPACITATED -> R.string.incapacity_confirm_title_incapacitated
    IncapacityLifeStatus.MISSING -> R.string.incapacity_confirm_title_missing
    IncapacityLifeStatus.ALIVE -> R.string.incapacity_confirm_title_alive
}

@Composable
private fun confirmBody(
    status: IncapacityLifeStatus,
    name: String,
    role: RepresentativeRole?,
): String = when (status) {
    // Both pause statuses share one body. For example, a name of "  " with no role gives the
    // default representative text and an empty role phrase, while a set role adds its lowercased
    // label inside the "as role" phrase.
    IncapacityLifeStatus.INCAPACITATED,
    IncapacityLifeStatus.MISSING,
    -> stringResource(
        R.string.incapacity_confirm_body_pause,
        name.trim().ifBlank { stringResource(R.string.incapacity_confirm_default_representative) },
        role?.let { stringResource(roleLabel(it)).lowercase() }
            ?.let { stringResource(R.string.incapacity_confirm_as_role, it) }
            ?: "",
    )
    // The ALIVE body does not use name or role.
    IncapacityLifeStatus.ALIVE -> stringResource(R.string.incapacity_confirm_body_alive)
}

/**
 * Maps each representative role to the string resource for its label.
 */
internal fun roleLabel(role: RepresentativeRole): Int = when (role) {
    RepresentativeRole.MEDICAL_GUARDIAN -> R.string.incapacity_role_medical_guardian
    RepresentativeRole.POWER_OF_ATTORNEY -> R.string.incapacity_role_power_of_attorney
    RepresentativeRole.TEMPORARY_EXECUTOR -> R.string.incapacity_role_temporary_executor
}

/**
 * Maps each form validation error to the string resource shown for it.
 */
internal fun formErrorLabel(error: IncapacityFormError): Int = when (error) {
    IncapacityFormError.REPRESENTATIVE_NAME_REQUIRED ->
        R.string.incapacity_error_name_required
    IncapacityFormError.REPRESENTATIVE_CONTACT_REQUIRED ->
        R.string.incapacity_error_contact_required
    IncapacityFormError.REPRESENTATIVE_ROLE_REQUIRED ->
        R.string.incapacity_error_role_required
}
