package com.melredor.android.ui.willitems

import com.melredor.android.feature.willitems.WillCategory
import com.melredor.android.feature.willitems.WillItemsViewModel

/**
 * Title and description are captured as plain strings at construction, so later form edits don't
 * change this save.
 */
internal class SaveWillItemTask(private val target: String?, private val viewModel: WillItemsViewModel, private val title: String, private val category: WillCategory, private val description: String, private val ids: List<String>) {

    // No target means a new item; otherwise the target item is edited.
    operator fun invoke() {
        if (target == null) viewModel.add(title, category, description, ids) else viewModel.edit(target, title, category, description, ids)
    }

}
