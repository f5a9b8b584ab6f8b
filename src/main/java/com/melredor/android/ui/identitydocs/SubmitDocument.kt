/*
 * Runs the add on the IO dispatcher, then, back in the caller's context, reads the view model's
 * state and clears the three text fields when the add succeeded.
 */
package com.melredor.android.ui.identitydocs

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.identitydocs.IdentityDocumentsState
import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun submitDocument(
    viewModel: IdentityDocumentsViewModel,
    kindRaw: String,
    labelValue: String,
    secretValue: String,
    expiryValue: String?,
    currentDek: ByteArray,
    name: MutableState<String>,
    secret: MutableState<String>,
    expiresAt: MutableState<String>,
) {
    // withContext suspends until the add call returns, so the state below is read only after that
    // call.
    withContext(Dispatchers.IO) {
        addDocument(
            viewModel = viewModel,
            kindRaw = kindRaw,
            labelValue = labelValue,
            secretValue = secretValue,
            expiryValue = expiryValue,
            currentDek = currentDek,
        )
    }
    // Clear the inputs only when the add left no action error.
    val after = viewModel.state
    // Any state other than Content, or Content that carries an actionError, leaves all fields
    // filled; the kind index is never reset here.
    if (after is IdentityDocumentsState.Content && after.actionError == null) {
        name.value = ""
        secret.value = ""
        expiresAt.value = ""
    }
}
