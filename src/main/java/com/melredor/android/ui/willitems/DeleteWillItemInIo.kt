/*
 * Runs DeleteWillItemTask under withContext(Dispatchers.IO), so the suspending caller waits while
 * viewModel.delete runs on the IO pool.
 */
package com.melredor.android.ui.willitems

import com.melredor.android.feature.willitems.WillItemsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteWillItemInIo(private val viewModel: WillItemsViewModel, private val id: String) {

    suspend operator fun invoke() = withContext(Dispatchers.IO) { DeleteWillItemTask(viewModel, id)() }

}
