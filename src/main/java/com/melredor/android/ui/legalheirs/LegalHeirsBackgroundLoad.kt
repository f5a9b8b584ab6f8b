/*
 * Function object that, when invoked, runs the view model's load on the IO dispatcher and suspends
 * until it finishes; the scope it receives goes unused.
 */
package com.melredor.android.ui.legalheirs

import com.melredor.android.feature.legalheirs.LegalHeirsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LegalHeirsBackgroundLoad(
    private val viewModel: LegalHeirsViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { viewModel.load() }
    }
}
