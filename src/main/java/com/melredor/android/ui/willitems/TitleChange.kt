/*
 * Text-change callback that passes each new title, with the held state, to setTitle.
 */
package com.melredor.android.ui.willitems

import androidx.compose.runtime.MutableState

internal class TitleChange(private val title: MutableState<String>) : (String) -> Unit {

    override fun invoke(it: String) = setTitle(title, it)

}
