/*
 * Adapts the description state into a String callback that forwards each edit to
 * setTaskCardDescription.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState

internal class TaskCardDescriptionSetter(private val description: MutableState<String>) : Function1<String, Unit> {
    override operator fun invoke(it: String) = description.setTaskCardDescription(it)
}
