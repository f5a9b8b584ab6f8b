/*
 * Lays out each wish from the family center content as a WishCard, in list order, within the
 * caller's column.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.feature.portal.FamilyCenterState

class FamilyCenterWishesBlock(
    private val content: FamilyCenterState.Content,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        content.wishes.forEach { wish ->
            WishCard(wish)
        }
    }
}
