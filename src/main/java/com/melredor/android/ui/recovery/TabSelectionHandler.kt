/*
 * Stores the index chosen in the segmented control into the shared tab state.
 */
package com.melredor.android.ui.recovery

import androidx.compose.runtime.MutableIntState

internal class TabSelectionHandler(private val tab: MutableIntState) : (Int) -> Unit {
  override fun invoke(index: Int) {
    tab.intValue = index
  }
}
