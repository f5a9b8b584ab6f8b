/*
 * Runs LoadWillItemsTask under withContext(Dispatchers.IO), so the suspending caller waits while
 * viewModel.load runs on the IO pool.
 */
package com.melredor.android.ui.willitems

import com.melredor.android.feature.willitems.WillItemsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private class LoadWillItemsInIo(private val viewModel: WillItemsViewModel) {

    suspend operator fun invoke() = withContext(Dispatchers.IO) { LoadWillItemsTask(viewModel)() }

}
