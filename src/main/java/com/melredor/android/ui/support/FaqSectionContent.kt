/*
 * Renders the support screen's FAQ area from state that callers hoist and pass in as MutableState
 * holders. FaqCategorySelected and FaqSearchSubmit write into faqs and faqSearchResults. The body
 * reads those back to choose among a skeleton, an error banner, an empty note or FAQ cards. Retry
 * clears the shared support states and reloads them through refreshSupport in the given scope, so
 * the retry reaches beyond FAQs. Expansion and votes are tracked by a per-FAQ key in expandedFaq
 * and votedFaqs.
 */
package com.melredor.android.ui.support

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.SupportContactConfig
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.feature.support.TicketPage
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSegmentedControl
import com.melredor.android.ui.design.MelreDorSkeletonList
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Compose `FaqSection`: category tabs, search, then a list, an empty note or an error banner. */
@Composable
internal fun ColumnScope.FaqSectionContent(
    faqCategories: List<String>,
    selectedFaqCategory: MutableState<Int>,
    scope: CoroutineScope,
    faqSearchResults: MutableState<ApiResult<List<FaqEntry>>?>,
    faqSearchQuery: MutableState<String>,
    faqs: MutableState<ApiResult<List<FaqEntry>>?>,
    supportRepository: SupportRepository,
    faqSearching: MutableState<Boolean>,
    conversations: MutableState<List<SupportConversationDto>>,
    conversationsError: MutableState<String?>,
    status: MutableState<ApiResult<SystemStatus>?>,
    contactConfig: MutableState<ApiResult<SupportContactConfig>?>,
    tickets: MutableState<ApiResult<TicketPage>?>,
    expandedFaq: MutableState<String?>,
    votedFaqs: MutableState<Set<String>>,
) {
    MelreDorSegmentedControl(
        options = faqCategories,
        selectedIndex = selectedFaqCategory.value,
        // Kept across recompositions, so a later tap cancels the earlier category's request.
        onSelect = remember(scope, supportRepository) {
            FaqCategorySelected(scope, selectedFaqCategory, faqSearchResults, faqSearchQuery, faqs, supportRepository, faqCategories)
        },
    )
    // Emptying the field nulls the search results, so the list falls back to the category FAQs. A
    // whitespace-only query keeps any earlier results.
    MelreDorField(
        value = faqSearchQuery.value,
        onValueChange = {
            faqSearchQuery.value = it
            if (it.isEmpty()) faqSearchResults.value = null
        },
        label = "Search FAQs",
        placeholder = "Find a topic before opening a ticket.",
        leadingIcon = MelreDorIcon.SEARCH,
    )
    // Disabled while a search runs or the query is blank, which prevents overlapping submits.
    // Unlike onSelect, this handler is rebuilt on every recomposition.
    MelreDorButton(
        label = if (faqSearching.value) "Searching…" else "Search FAQs",
        enabled = !faqSearching.value && faqSearchQuery.value.isNotBlank(),
        loading = faqSearching.value,
        variant = MelreDorButtonVariant.Secondary,
        onClick = FaqSearchSubmit(scope, faqSearchQuery, faqSearching, supportRepository, faqSearchResults),
    )
    // Non-null search results always win over the category list. For example, with faqs holding
    // five entries and a search returning zero, the empty-search note shows rather than the five
    // entries.
    val visibleFaqs = faqSearchResults.value ?: faqs.value
    // Null shows three skeleton rows. Failure shows a retry banner that first nulls five states,
    // so those sections also show loading while refreshSupport runs. Any other ApiResult case
    // renders nothing.
    when (val result = visibleFaqs) {
        null -> MelreDorSkeletonList(count = 3)
        is ApiResult.Failure ->
            MelreDorBanner(
                title = stringResource(R.string.support_error_title),
                body = result.message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = {
                    conversationsError.value = null
                    status.value = null
                    contactConfig.value = null
                    faqs.value = null
                    tickets.value = null
                    scope.launch { refreshSupport(supportRepository, conversations, conversationsError, status, contactConfig, faqs, tickets) }
                },
            )
        is ApiResult.Success ->
            if (result.value.isEmpty()) {
                // The wording depends on whether a search is active, since faqSearchResults is
                // non-null only then.
                MelreDorNote(
                    body = if (faqSearchResults.value != null) {
                        "No FAQs matched your search. Try a different term, or open a ticket below."
                    } else {
                        stringResource(R.string.support_faqs_empty)
                    },
                )
            } else {
                // Each card is keyed by its id, or by its question text when there is no id. Two
                // FAQs that share a key would expand and show as voted together.
                result.value.forEach { faq ->
                    val key = faq.id ?: faq.question.orEmpty()
                    // Since expandedFaq holds a single key, opening one card closes any other, and
                    // tapping the open card collapses it. A vote on a FAQ without an id is dropped
                    // before anything is recorded.
                    FaqCard(
                        faq = faq,
                        expanded = expandedFaq.value == key,
                        voted = key in votedFaqs.value,
                        onToggle = { expandedFaq.value = if (expandedFaq.value == key) null else key },
                        onVote = { helpful ->
                            val id = faq.id ?: return@FaqCard
                            votedFaqs.value = votedFaqs.value + key
                            scope.launch {
                                // The key is added to votedFaqs before the request, and the
                                // repository result is ignored. A failed call still leaves the FAQ
                                // marked as voted.
                                withContext(Dispatchers.IO) {
                                    if (helpful) supportRepository.markFaqHelpful(id) else supportRepository.markFaqNotHelpful(id)
                                }
                            }
                        },
                    )
                }
            }
        else -> {}
    }
}
