package com.melredor.android.ui.identitydocs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel
import com.melredor.android.ui.design.MelreDorButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Error state shows only a Retry button, which runs reload for the view model in the same scope,
 * off the main thread.
 */
private class IdentityDocumentsErrorContent(
    private val scope: CoroutineScope,
    private val viewModel: IdentityDocumentsViewModel,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        MelreDorButton("Retry", onClick = { scope.launch { withContext(Dispatchers.IO) { reload(viewModel) } } })
    }
}
