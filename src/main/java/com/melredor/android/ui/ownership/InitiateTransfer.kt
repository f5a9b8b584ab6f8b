/*
 * Forwards the six transfer fields, unchanged and in the same order, to the view model's
 * suspending initiate call.
 */
package com.melredor.android.ui.ownership

import com.melredor.android.feature.ownership.OwnershipTransferViewModel

internal suspend fun initiateTransfer(
    viewModel: OwnershipTransferViewModel,
    email: String,
    ref: String,
    name: String,
    category: String,
    secret: String,
    note: String,
) {
    viewModel.initiate(
        email,
        ref,
        name,
        category,
        secret,
        note,
    )
}
