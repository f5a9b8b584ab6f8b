/*
 * Builds the save handler from the same MutableState holders that the form edits. When invoked, it
 * trims every field and turns blank optional fields into null, while company and holder stay
 * strings that may be empty. It then checks the body with CapTableViewModel.validate. The
 * resulting message, or null, is written to formError on every call, so a corrected form clears
 * its old error.
 */
package com.melredor.android.ui.captable

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.captable.CapTableEntryRequest
import com.melredor.android.feature.captable.CapTableViewModel

import kotlinx.coroutines.CoroutineScope

/**
 * Validates and submits. On a valid body the form closes, the fields reset, and the
 * create is launched on the given scope. Otherwise the validation problem is shown inline.
 */
internal fun CapTableSubmitAction(
    company: MutableState<String>,
    holder: MutableState<String>,
    role: MutableState<String>,
    shareClass: MutableState<String>,
    quantity: MutableState<String>,
    percentage: MutableState<String>,
    registerLocation: MutableState<String>,
    notes: MutableState<String>,
    formError: MutableState<String?>,
    showForm: MutableState<Boolean>,
    viewModel: CapTableViewModel,
    scope: CoroutineScope,
): () -> Unit = {
    val body = CapTableEntryRequest(
        companyName = company.value.trim(),
        holderName = holder.value.trim(),
        holderRole = role.value.trim().ifBlank { null },
        shareClass = shareClass.value.trim().ifBlank { null },
        quantity = quantity.value.trim().ifBlank { null },
        percentage = percentage.value.trim().ifBlank { null },
        registerLocation = registerLocation.value.trim().ifBlank { null },
        notes = notes.value.trim().ifBlank { null },
    )
    val problem = CapTableViewModel.validate(body)
    formError.value = problem
    if (problem == null) {
        // The body was already built from the old values, so clearing the fields below does not
        // change what gets submitted.
        showForm.value = false
        company.value = ""
        holder.value = ""
        role.value = ""
        shareClass.value = ""
        quantity.value = ""
        percentage.value = ""
        registerLocation.value = ""
        notes.value = ""
        // Creation runs through runCapTableScreen on the given scope, after the form has closed
        // and the inputs have been reset.
        scope.runCapTableScreen(CapTableSubmitRequest(viewModel, body))
    }
}
