package com.melredor.android.ui.willitems

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Writers for the will items form's state holders, used by the change and dialog actions.

internal fun setTitle(title: MutableState<String>, value: String) {
    title.value = value
}

internal fun setDescription(description: MutableState<String>, value: String) {
    description.value = value
}

internal fun setShareWith(shareWith: MutableState<String>, value: String) {
    shareWith.value = value
}

internal fun setCategoryIndex(categoryIndex: MutableIntState, value: Int) {
    categoryIndex.intValue = value
}

internal fun setConfirmDelete(confirmDelete: MutableState<Pair<String, String>?>, value: Pair<String, String>?) {
    confirmDelete.value = value
}
