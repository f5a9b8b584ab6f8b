/*
 * Coroutine body that loads the wish list on the IO dispatcher.
 */
package com.melredor.android.ui.wishes

import com.melredor.android.feature.wishes.WishesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 在 IO 线程调用 [WishesViewModel.load]。 */
private class LoadWishesOnIo(
    private val viewModel: WishesViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends the caller until load returns, then resumes on the original dispatcher.
        withContext(Dispatchers.IO) { viewModel.load() }
    }
}
