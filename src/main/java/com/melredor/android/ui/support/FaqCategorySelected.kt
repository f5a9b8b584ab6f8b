/*
 * Handles a tap on an FAQ category by storing the chosen index and clearing any search text and
 * results, so the category list shows again. It then reloads the FAQ list for that category in the
 * given scope. Each tap cancels the previous load first, so only the latest choice can fill faqs.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.SupportRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class FaqCategorySelected(
    private val scope: CoroutineScope,
    private val selectedFaqCategory: MutableState<Int>,
    private val faqSearchResults: MutableState<ApiResult<List<FaqEntry>>?>,
    private val faqSearchQuery: MutableState<String>,
    private val faqs: MutableState<ApiResult<List<FaqEntry>>?>,
    private val supportRepository: SupportRepository,
    private val faqCategories: List<String>,
) : (Int) -> Unit {
    /**
     * Holds the latest load. A cancelled load never reaches the faqs assignment, because
     * withContext throws on return once its job is cancelled.
     */
    private var faqJob: Job? = null

    override fun invoke(index: Int) {
        selectedFaqCategory.value = index
        faqSearchResults.value = null
        faqSearchQuery.value = ""
        faqJob?.cancel()
        faqJob = scope.launch {
            faqs.value = null
            // Index 3 sends faqCategories[3] as the filter. Any nonzero index must lie within
            // faqCategories, or the lookup throws.
            val result = withContext(Dispatchers.IO) {
                // The first category entry loads FAQs without a category filter
                supportRepository.faqs(if (index == 0) null else faqCategories[index])
            }
            faqs.value = result
        }
    }
}
