/*
 * Wraps destination rows in a ColumnScope composable lambda that shows them all in one
 * MelreDorRowsCard when the caller invokes it.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard

fun DestinationRowsSection(
    destinationRows: List<MelreDorRowItem>
): @Composable ColumnScope.() -> Unit = {
    MelreDorRowsCard(items = destinationRows)
}
