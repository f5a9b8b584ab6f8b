/*
 * When invoked, builds one CreateSignatureRequest from the current form state and passes it to
 * onSubmit. Text values are trimmed but not checked, so an empty title or ID reaches onSubmit as
 * an empty string.
 */
package com.melredor.android.ui.esign

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.esign.CreateSignatureRequest
import com.melredor.android.feature.esign.SignerRequest
import com.melredor.android.feature.esign.SigningOrder

internal class RequestFormSubmit(
    private val onSubmit: (CreateSignatureRequest) -> Unit,
    private val documentIdState: MutableState<String>,
    private val documentHashState: MutableState<String>,
    private val titleState: MutableState<String>,
    private val orderIndexState: MutableState<Int>,
    private val signersState: MutableState<String>,
) : Function0<Unit> {
  override fun invoke() {
    val documentId = documentIdState.value.trim()
    val documentHash = documentHashState.value.trim()
    val title = titleState.value.trim()
    // Only index 0 gives SEQUENTIAL; any other value, such as 1, 2 or -1, gives PARALLEL.
    val order = if (orderIndexState.value == 0) {
      SigningOrder.SEQUENTIAL
    } else {
      SigningOrder.PARALLEL
    }
    val signers = signersState.value
        .split(',', '\n')
        .map(String::trim)
        .filter(String::isNotEmpty)
        .map { email -> SignerRequest(email = email) }
    onSubmit(
        CreateSignatureRequest(
            documentId = documentId,
            documentHash = documentHash,
            title = title,
            signingOrder = order,
            signers = signers,
        ),
    )
  }
}
