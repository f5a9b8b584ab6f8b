/*
 * Runs SaveWillItemTask on Dispatchers.IO with the same six values and suspends until it returns.
 * A null target makes the task call add for a new item; any other target makes it call edit for
 * the item with that id.
 */
package com.melredor.android.ui.willitems

import com.melredor.android.feature.willitems.WillCategory
import com.melredor.android.feature.willitems.WillItemsViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveWillItemInIo(private val target: String?, private val viewModel: WillItemsViewModel, private val title: String, private val category: WillCategory, private val description: String, private val ids: List<String>) {

    suspend operator fun invoke() = withContext(Dispatchers.IO) { SaveWillItemTask(target, viewModel, title, category, description, ids)() }

}
