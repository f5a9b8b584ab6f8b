/*
 * Write-through handler that copies each new text-field value into the shared content state.
 */
package com.melredor.android.ui.wishes

import androidx.compose.runtime.MutableState

/** 输入框内容变化时更新状态。 */
private class ContentChange(
    private val content: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        content.value = it
    }
}
