/*
 * Suspends while the view model's load call runs and does nothing else.
 */
package com.melredor.android.ui.identitydocs

import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel

internal suspend fun loadDocuments(viewModel: IdentityDocumentsViewModel) {
    viewModel.load()
}
