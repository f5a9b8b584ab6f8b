/*
 * Binds the shared query state to a search field. Each edit writes the new text into query, and
 * other composables reading query see it.
 */
package com.melredor.android.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.melredor.android.ui.design.MelreDorSearchField

@Composable
internal fun ColumnScope.SettingsSearchField(query: MutableState<String>) {
    MelreDorSearchField(value = query.value, onValueChange = { query.value = it }, placeholder = "Find any setting by name")
}
