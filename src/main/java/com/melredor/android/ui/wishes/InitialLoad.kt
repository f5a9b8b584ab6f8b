/*
 * Coroutine body that loads the wish list by calling the view model's load on the caller's
 * dispatcher.
 */
package com.melredor.android.ui.wishes

import com.melredor.android.feature.wishes.WishesViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * 初始加载愿望列表的协程体。
 */
private class InitialLoad(
    private val viewModel: WishesViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.load()
    }
}
