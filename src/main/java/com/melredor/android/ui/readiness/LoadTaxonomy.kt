/*
 * Suspends while the repository fetches the readiness taxonomy nodes, then stores the returned
 * ApiResult in the checklist state, replacing any previous result held there.
 */
package com.melredor.android.ui.readiness

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.readiness.ReadinessRepository
import com.melredor.android.feature.readiness.ReadinessTaxonomyNode

internal suspend fun loadTaxonomy(
    repository: ReadinessRepository,
    checklistState: MutableState<ApiResult<List<ReadinessTaxonomyNode>>?>,
) {
    checklistState.value = repository.taxonomy()
}
