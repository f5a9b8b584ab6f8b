package com.melredor.android.ui.identitydocs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.feature.identitydocs.IdentityDocumentsViewModel
import com.melredor.android.ui.design.MelreDorButton

import kotlinx.coroutines.CoroutineScope

/**
 * Error state shows only a Retry button, which calls reload with the same scope and view model.
 */
private class IdentityDocumentsErrorContent(
    private val scope: CoroutineScope,
    private val viewModel: IdentityDocumentsViewModel,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun ColumnScope.invoke() {
        MelreDorButton("Retry", onClick = { reload(scope, viewModel) })
    }
}
