/*
 * Shows a single Retry button that reloads the estate directives through the view model, running
 * the reload on the IO dispatcher inside the caller's coroutine scope.
 */
package com.melredor.android.ui.estatedirectives

import androidx.compose.runtime.Composable

import com.melredor.android.feature.estatedirectives.EstateDirectivesViewModel
import com.melredor.android.ui.design.MelreDorButton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun RetryContent(scope: CoroutineScope, viewModel: EstateDirectivesViewModel) {
    // The click handler returns at once, and the scope passed in decides how long the reload may
    // keep running.
    MelreDorButton(
        label = "Retry",
        onClick = { scope.launch { withContext(Dispatchers.IO) { reloadEstateDirectives(viewModel) } } },
    )
}
