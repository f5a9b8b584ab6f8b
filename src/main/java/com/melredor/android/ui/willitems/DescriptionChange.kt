/*
 * Text-change callback that passes each new description, with the held state, to setDescription.
 */
package com.melredor.android.ui.willitems

import androidx.compose.runtime.MutableState

internal class DescriptionChange(private val description: MutableState<String>) : (String) -> Unit {

    override fun invoke(it: String) = setDescription(description, it)

}
