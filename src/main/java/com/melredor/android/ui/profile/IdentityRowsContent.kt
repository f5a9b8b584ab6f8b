/*
 * Wraps a fixed list of row items and draws them as one rows card inside the caller's column,
 * keeping no state.
 */
package com.melredor.android.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard

internal class IdentityRowsContent(private val identityRows: List<MelreDorRowItem>) {
    @Composable
    fun ColumnScope.Content() {
            MelreDorRowsCard(identityRows)
    }
}
