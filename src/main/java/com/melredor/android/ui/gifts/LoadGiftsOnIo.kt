/*
 * Loads gifts after switching to `Dispatchers.IO`, so the caller's thread does not run `load`.
 */
package com.melredor.android.ui.gifts

import com.melredor.android.feature.gifts.GiftsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadGiftsOnIo(private val viewModel: GiftsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // `withContext` suspends the caller until `load` finishes on IO, then resumes on the
        // original context.
        withContext(Dispatchers.IO) { viewModel.load() }
    }
}
