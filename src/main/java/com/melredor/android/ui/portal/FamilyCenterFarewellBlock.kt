/*
 * Lays out each farewell message from the family center content as a FarewellCard in the caller's
 * column.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.feature.portal.FamilyCenterState

class FamilyCenterFarewellBlock(
    private val content: FamilyCenterState.Content,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        // An empty list draws nothing.
        content.farewellMessages.forEach { farewell ->
            FarewellCard(farewell)
        }
    }
}
