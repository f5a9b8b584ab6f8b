/*
 * Text-change callback that passes each new share-with value, with the held state, to
 * setShareWith.
 */
package com.melredor.android.ui.willitems

import androidx.compose.runtime.MutableState

internal class ShareWithChange(private val shareWith: MutableState<String>) : (String) -> Unit {

    override fun invoke(it: String) = setShareWith(shareWith, it)

}
