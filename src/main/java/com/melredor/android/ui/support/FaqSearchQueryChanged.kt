/*
 * Records each edit of the FAQ search text. Clearing it to blank text, such as "   ", also drops
 * the earlier search results.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.FaqEntry

internal class FaqSearchQueryChanged(
    private val faqSearchQuery: MutableState<String>,
    private val faqSearchResults: MutableState<ApiResult<List<FaqEntry>>?>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        faqSearchQuery.value = it
        if (it.isBlank()) faqSearchResults.value = null
    }
}
