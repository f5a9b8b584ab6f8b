package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState

/**
 * Adapts the due date state to a String callback for the card's due date field.
 */
internal class TaskCardDueDateSetter(private val dueDate: MutableState<String>) : Function1<String, Unit> {
    override operator fun invoke(it: String) = dueDate.setTaskCardDueDate(it)
}
