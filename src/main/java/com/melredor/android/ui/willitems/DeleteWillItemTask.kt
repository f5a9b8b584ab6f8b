/*
 * Deletes the item with the given id through the view model, synchronously on the calling thread.
 */
package com.melredor.android.ui.willitems

import com.melredor.android.feature.willitems.WillItemsViewModel

internal class DeleteWillItemTask(private val viewModel: WillItemsViewModel, private val id: String) {

    operator fun invoke() = viewModel.delete(id)

}
