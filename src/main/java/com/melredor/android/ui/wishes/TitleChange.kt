/*
 * Write-through handler that copies each new title text into the shared title state.
 */
package com.melredor.android.ui.wishes

import androidx.compose.runtime.MutableState

/**
 * 标题输入变化时更新状态。
 */
private class TitleChange(
    private val title: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        title.value = it
    }
}
