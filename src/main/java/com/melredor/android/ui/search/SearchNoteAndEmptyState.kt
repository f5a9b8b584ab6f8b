/*
 * Shows a gray note about search scope, and below it a "no results" banner with a clear action
 * when the result count is zero.
 */
package com.melredor.android.ui.search

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
fun ColumnScope.SearchNoteAndEmptyState(
  dek: ByteArray?,
  resultCount: Int,
  queryState: MutableState<String>,
  filterState: MutableState<Int>,
) {
  // A null dek picks the locked wording. Any non-null array picks the normal scope text, even an
  // empty one.
  MelreDorNote(
    stringResource(if (dek == null) R.string.search_scope_locked else R.string.search_scope),
    tone = MelreDorTone.Gray,
  )
  // The banner appears only when the count is exactly zero. The clear action is remembered without
  // keys, so it keeps the first queryState and filterState it received. New state objects passed
  // on later recompositions do not reach it.
  if (resultCount == 0) {
    // Clearing sets the query to an empty string and the filter back to the first chip.
    MelreDorBanner(
      title = stringResource(R.string.search_none_title),
      body = stringResource(R.string.search_none_body),
      tone = MelreDorTone.Blue,
      icon = MelreDorIcon.SEARCH,
      actionLabel = stringResource(R.string.search_clear),
      onAction = remember { SearchClearAction(queryState, filterState) },
    )
  }
}
