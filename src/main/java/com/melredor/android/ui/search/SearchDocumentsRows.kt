/*
 * Turns matched document summaries into one card of purple file rows in the surrounding column.
 */
package com.melredor.android.ui.search

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
fun ColumnScope.SearchDocumentsRows(
  matchedDocuments: List<DocumentSummary>,
  onOpenDocuments: () -> Unit,
) {
  // The subtitle joins category and document type with " · " and drops nulls, so it is empty when
  // both are null. Every row shares onOpenDocuments, and the callback gets no document.
  val rows = matchedDocuments.map { document ->
    MelreDorRowItem(
      title = document.title,
      subtitle = listOfNotNull(document.category, document.docType).joinToString(" · "),
      icon = MelreDorIcon.FILE,
      tone = MelreDorTone.Purple,
      showChevron = false,
      onClick = onOpenDocuments,
    )
  }
  MelreDorRowsCard(rows)
}
