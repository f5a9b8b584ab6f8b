package com.melredor.android.ui.smartscan

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary

/**
 * Named selection wrapper -- selects the document at the given index of the
 * loaded list as the filing target.
 */
internal class SelectDocumentAt(
    private val d: ApiResult<List<DocumentSummary>>,
    private val selectedId: MutableState<String?>,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        // Requires d to be a Success and the index to be within its list. Otherwise the cast or
        // the lookup throws.
        selectedId.value = (d as ApiResult.Success).value[it].documentId
    }
}
