/*
 * Provides the pieces of the cap table screen: a totals summary, the parts of a remove
 * confirmation, and an add-entry form. The caller owns all form and dialog state as MutableStates.
 * Every write goes through runCapTableScreen, which launches in the caller's scope and moves to
 * the IO dispatcher without awaiting a result. confirmRemoval holds the staged removal, and both
 * removal buttons clear it.
 */
package com.melredor.android.ui.captable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.captable.CapTableContent
import com.melredor.android.feature.captable.CapTableViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Launches [block] in this scope on the IO dispatcher. */
internal fun CoroutineScope.runCapTableScreen(block: () -> Unit): Job =
    launch { withContext(Dispatchers.IO) { block() } }

/** Totals across companies, and the last write message when there is one. */
@Composable
internal fun ColumnScope.capTableSummary(content: CapTableContent) {
    // Shows the entry count with the number of companies beneath.
    MelreDorHeroCard(
        label = "Holdings recorded",
        value = content.entryCount.toString(),
        subtitle = "${content.companies.size} companies",
    )
    // Any content message is shown as a red alert.
    content.message?.let { message ->
        MelreDorBanner(title = message, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
    }
    // The empty note appears below the totals, which then read zero.
    if (content.isEmpty) {
        MelreDorNote(body = "No holdings yet. Add the first one below.", tone = MelreDorTone.Gray)
    }
}

/** Confirms the staged removal: clears it and deletes the entry on the IO dispatcher. */
@Composable
internal fun removeConfirmButton(
    confirmRemoval: MutableState<Pair<String, String>?>,
    viewModel: CapTableViewModel,
    id: String,
    scope: CoroutineScope,
) {
    // Clears the staged removal before launching, so the dialog closes at once while the delete
    // runs on IO.
    TextButton(onClick = {
        confirmRemoval.value = null
        scope.runCapTableScreen { viewModel.delete(id) }
    }) { Text(stringResource(R.string.action_delete)) }
}

/**
 * Dismiss only clears the staged removal; nothing is deleted.
 */
@Composable
internal fun removeDismissButton(confirmRemoval: MutableState<Pair<String, String>?>) {
    TextButton(onClick = { confirmRemoval.value = null }) { Text(stringResource(R.string.action_cancel)) }
}

/**
 * Dialog title naming the holder being removed.
 */
@Composable
internal fun removeTitle(holderName: String) {
    Text("Remove $holderName?")
}

/**
 * Dialog body stating that only this record changes.
 */
@Composable
internal fun removeText() {
    Text("This removes the row from your record only. The company's own register is not changed.")
}

/**
 * The add-entry card: a button that opens the form, or the form itself with its validation
 * problem and the save and cancel actions.
 */
@Composable
internal fun ColumnScope.addEntryForm(
    content: CapTableContent,
    showForm: MutableState<Boolean>,
    company: MutableState<String>,
    holder: MutableState<String>,
    role: MutableState<String>,
    shareClass: MutableState<String>,
    quantity: MutableState<String>,
    percentage: MutableState<String>,
    registerLocation: MutableState<String>,
    notes: MutableState<String>,
    formError: MutableState<String?>,
    viewModel: CapTableViewModel,
    scope: CoroutineScope,
) {
    // While closed, only the open button shows, disabled during any write in progress.
    if (!showForm.value) {
        MelreDorButton(
            label = "Add a holding",
            onClick = { showForm.value = true },
            enabled = !content.working,
        )
        return
    }
    MelreDorBlockCard {
        // The fields are bound to the caller's states, so typed text survives recomposition.
        CapTableFormContent(content, company, holder, role, shareClass, quantity, percentage, registerLocation, notes)
    }
    // The validation problem shows under the form until cleared.
    formError.value?.let { problem ->
        MelreDorBanner(title = problem, tone = MelreDorTone.Red, icon = MelreDorIcon.ALERT)
    }
    // CapTableSubmitAction gets every field plus formError and showForm, and the caller's scope
    // for the write.
    MelreDorButton(
        label = "Save",
        onClick = CapTableSubmitAction(
            company, holder, role, shareClass, quantity, percentage, registerLocation, notes,
            formError, showForm, viewModel, scope,
        ),
        enabled = !content.working,
        loading = content.working,
    )
    // Cancel hides the form and clears the error but keeps field text, so reopening shows the
    // earlier input.
    MelreDorButton(
        label = stringResource(R.string.action_cancel),
        onClick = {
            showForm.value = false
            formError.value = null
        },
        variant = MelreDorButtonVariant.Secondary,
    )
}
