/*
 * Confirms deletion of one wish by id: hides the confirm dialog, then deletes on the IO dispatcher
 * within the given scope.
 */
package com.melredor.android.ui.wishes

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.wishes.WishesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 确认删除：关闭对话框，并在 IO 线程删除该愿望。
 */
private class DeleteWishClick(
    private val scope: CoroutineScope,
    private val confirmDelete: MutableState<Pair<Long, String>?>,
    private val viewModel: WishesViewModel,
    private val id: Long,
) : () -> Unit {
    override fun invoke() {
        // Cleared first, so the dialog closes before the deletion finishes.
        confirmDelete.value = null
        scope.launch {
            withContext(Dispatchers.IO) { viewModel.delete(id) }
        }
    }
}
