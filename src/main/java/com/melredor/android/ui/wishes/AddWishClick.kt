/*
 * Submits a new wish: snapshots title, content and chosen type, clears both text fields at once,
 * then adds the wish on the IO dispatcher.
 */
package com.melredor.android.ui.wishes

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.melredor.android.feature.wishes.WishType
import com.melredor.android.feature.wishes.WishesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 提交新愿望：读取输入，重置输入框，然后在 IO 线程添加愿望。
 */
private class AddWishClick(
    private val types: List<WishType>,
    private val scope: CoroutineScope,
    private val title: MutableState<String>,
    private val content: MutableState<String>,
    private val typeIndex: MutableIntState,
    private val viewModel: WishesViewModel,
) : () -> Unit {
    override fun invoke() {
        // Copied first so the coroutine adds what was typed, not the empty strings written below.
        val t = title.value
        val c = content.value
        val ti = typeIndex.intValue
        // An index outside types throws here, before the fields are cleared.
        val type = types[ti]
        title.value = ""
        content.value = ""
        scope.launch {
            withContext(Dispatchers.IO) { viewModel.addWish(type, t, c) }
        }
    }
}
