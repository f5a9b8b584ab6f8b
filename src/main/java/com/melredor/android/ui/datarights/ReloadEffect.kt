/*
 * Wraps a call to reload as a suspend lambda that takes a CoroutineScope, so it can be passed
 * where an effect block of that shape is expected.
 */
package com.melredor.android.ui.datarights

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.datarights.DataRightsExportStatusPersistence
import com.melredor.android.feature.datarights.DataRightsState
import com.melredor.android.feature.datarights.DataRightsViewModel
import kotlinx.coroutines.CoroutineScope

internal class ReloadEffect(
  private val exportPersistence: DataRightsExportStatusPersistence,
  private val loading: MutableState<Boolean>,
  private val viewModel: DataRightsViewModel,
  private val state: MutableState<DataRightsState>,
  private val lastExportId: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(
    coroutineScope: CoroutineScope,
  ) {
    // reload is awaited in the calling coroutine. It receives the shared MutableState objects
    // themselves, not snapshots of their current values.
    reload(exportPersistence, loading, viewModel, state, lastExportId)
  }
}
