/*
 * Suspending function object that calls the view model's load directly in the caller's context,
 * ignoring the scope it is given.
 */
package com.melredor.android.ui.legalheirs

import com.melredor.android.feature.legalheirs.LegalHeirsViewModel
import kotlinx.coroutines.CoroutineScope

internal class LegalHeirsLoadEffect(
    private val viewModel: LegalHeirsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.load()
    }
}
