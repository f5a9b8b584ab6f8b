/*
 * Builds blue database rows for matched records, taking titles from a map keyed by record id, and
 * renders them in one card.
 */
package com.melredor.android.ui.search

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
fun ColumnScope.SearchRecordsRows(
  matchedRecords: List<LegacyObjectResponse>,
  titles: Map<String, String>,
  lockedTitle: String,
  onOpenRecords: () -> Unit,
  dek: ByteArray?,
) {
  // The mapped title is used only when dek is non-null and the title is not blank. A missing id, a
  // blank title or a null dek falls back to lockedTitle, so { "a" to " " } gives lockedTitle for
  // record "a". The subtitle joins typeKey and institutionId, skipping nulls.
  val rows = matchedRecords.map { item ->
    val rowTitle = titles[item.id]?.takeIf { dek != null && it.isNotBlank() } ?: lockedTitle
    MelreDorRowItem(
      title = rowTitle,
      subtitle = listOfNotNull(item.typeKey, item.institutionId).joinToString(" · "),
      icon = MelreDorIcon.DATABASE,
      tone = MelreDorTone.Blue,
      showChevron = false,
      onClick = onOpenRecords,
    )
  }
  MelreDorRowsCard(rows)
}
