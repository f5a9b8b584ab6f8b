/*
 * Calls viewModel.load directly, on whatever thread invokes it.
 */
package com.melredor.android.ui.willitems

import com.melredor.android.feature.willitems.WillItemsViewModel

private class LoadWillItems(private val viewModel: WillItemsViewModel) {

    operator fun invoke() = viewModel.load()

}
