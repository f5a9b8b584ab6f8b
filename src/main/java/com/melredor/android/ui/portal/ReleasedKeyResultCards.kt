package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.portal.ReleasedKeyDTO
import com.melredor.android.feature.portal.ReleasedKeyResult

@Composable
internal fun ColumnScope.ReleasedKeyResultCards(
    usable: List<ReleasedKeyDTO>,
    unwrapped: List<ReleasedKeyResult>,
) {
    // Share percent per lowercased category; keys without a share are left out.
    val shareByCategory = usable
        .filter { it.sharePercent != null }
        .associate { it.category.lowercase() to it.sharePercent }
    // Release condition per lowercased category, for keys that have one.
    val originByCategory = usable
        .mapNotNull { dto -> dto.releaseCondition?.let { dto.category.lowercase() to it } }
        .toMap()
    // Cards follow the order of the unwrapped results, not of the usable keys.
    for (r in unwrapped) {
        val category = r.category.lowercase()
        // Categories match case-insensitively; one missing from the maps gives null. If usable
        // repeats a category, the last entry's values win.
        ResultCard(
            result = r,
            sharePercent = shareByCategory[category],
            origin = originByCategory[category],
        )
    }
}
