/*
 * Shows the rows that handoverItems builds from the given accounts inside a single rows card,
 * adding no mapping of its own.
 */
package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowsCard

@Composable
internal fun ColumnScope.HandoverItemsCard(accounts: List<DigitalAccount>) {
    MelreDorRowsCard(items = handoverItems(accounts))
}
