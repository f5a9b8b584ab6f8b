/*
 * Yields column content holding one entry card per group entry, in list order; an empty group
 * renders nothing.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.portal.DisclosureGroup

internal fun disclosureGroupEntries(
    group: DisclosureGroup,
): @Composable ColumnScope.() -> Unit = {
    group.entries.forEach { entry -> DisclosureEntryCard(entry, group.kind) }
}
