/*
 * Cancels a pending deletion by clearing the shared confirm state, leaving the wish untouched.
 */
package com.melredor.android.ui.wishes

import androidx.compose.runtime.MutableState

/**
 * 关闭确认删除对话框但不删除。
 */
private class DismissDeleteClick(
    private val confirmDelete: MutableState<Pair<Long, String>?>,
) : () -> Unit {
    override fun invoke() {
        confirmDelete.value = null
    }
}
