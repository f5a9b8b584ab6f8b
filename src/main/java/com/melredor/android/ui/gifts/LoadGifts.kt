/*
 * Calls `load` on the gifts view model on the caller's dispatcher, suspending until it returns.
 */
package com.melredor.android.ui.gifts

import com.melredor.android.feature.gifts.GiftsViewModel
import kotlinx.coroutines.CoroutineScope

internal class LoadGifts(private val viewModel: GiftsViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.load()
    }
}
