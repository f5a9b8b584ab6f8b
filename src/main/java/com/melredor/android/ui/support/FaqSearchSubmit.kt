/*
 * Runs an FAQ search for the current query, trimmed of outer spaces, on the IO dispatcher and
 * stores the result. faqSearching stays true from submission until that result is stored.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.SupportRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FaqSearchSubmit(
    private val scope: CoroutineScope,
    private val faqSearchQuery: MutableState<String>,
    private val faqSearching: MutableState<Boolean>,
    private val supportRepository: SupportRepository,
    private val faqSearchResults: MutableState<ApiResult<List<FaqEntry>>?>,
) : () -> Unit {
    override fun invoke() {
        // The query is read once here, so text typed while the search runs does not change what is
        // sent.
        val query = faqSearchQuery.value.trim()
        faqSearching.value = true
        scope.launch {
            val result = withContext(Dispatchers.IO) { supportRepository.searchFaqs(query) }
            faqSearchResults.value = result
            faqSearching.value = false
        }
    }
}
