/*
 * Exposes a suspending entry point that only calls the view model's load.
 */
package com.melredor.android.ui.identitydocs

import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel

internal suspend fun reload(viewModel: IdentityDocumentsViewModel) {
    viewModel.load()
}
