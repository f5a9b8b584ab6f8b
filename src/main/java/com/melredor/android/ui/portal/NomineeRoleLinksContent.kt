/*
 * Column-scoped composable that hands the caller's prebuilt role link rows unchanged to a single
 * MelreDorRowsCard for display.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard

@Composable
fun ColumnScope.NomineeRoleLinksContent(roleLinkRows: List<MelreDorRowItem>) {
    MelreDorRowsCard(items = roleLinkRows)
}
