/*
 * Adapts the title state into a String callback that forwards each edit to setTaskCardTitle.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState

internal class TaskCardTitleSetter(private val title: MutableState<String>) : Function1<String, Unit> {
    override operator fun invoke(it: String) = title.setTaskCardTitle(it)
}
