/*
 * Passes one document's kind, label, secret, optional expiry and key bytes unchanged to the view
 * model's add call.
 */
package com.melredor.android.ui.identitydocs

import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel

internal fun addDocument(
    viewModel: IdentityDocumentsViewModel,
    kindRaw: String,
    labelValue: String,
    secretValue: String,
    expiryValue: String?,
    currentDek: ByteArray,
) {
    viewModel.add(kindRaw, labelValue, secretValue, expiryValue, currentDek)
}
