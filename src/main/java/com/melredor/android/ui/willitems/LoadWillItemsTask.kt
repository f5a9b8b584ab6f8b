/*
 * Calls viewModel.load synchronously; LoadWillItemsInIo is what moves this call onto
 * Dispatchers.IO.
 */
package com.melredor.android.ui.willitems

import com.melredor.android.feature.willitems.WillItemsViewModel

internal class LoadWillItemsTask(private val viewModel: WillItemsViewModel) {

    operator fun invoke() = viewModel.load()

}
