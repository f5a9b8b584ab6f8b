/*
 * Lays out the family center's action entries as ActionCards stacked in the caller's column.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.feature.portal.FamilyCenterState

class FamilyCenterActionsBlock(
    private val content: FamilyCenterState.Content,
    private val onNavigate: (String) -> Unit,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // Every card gets the same onNavigate callback, and an empty actions list draws nothing.
        content.actions.forEach { action ->
            ActionCard(action = action, onNavigate = onNavigate)
        }
    }
}
