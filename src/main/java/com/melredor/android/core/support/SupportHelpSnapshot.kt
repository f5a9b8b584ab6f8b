/*
 * Holds one immutable view of the support/help screen: the owner session flag, contact config,
 * system status, FAQ lists, in-flight actions, per-FAQ feedback and errors. The constructor
 * rejects unrouted in-flight actions and feedback keys that fail isSafeFaqId. Derived getters
 * dedupe and order the FAQ lists, pick the remote or local-fallback list, and classify the load
 * state from what is present.
 */
package com.melredor.android.core.support

data class SupportHelpSnapshot(
    val hasOwnerSession: Boolean,
    val contactConfig: SupportHelpContactConfigSummary? = null,
    val systemStatus: SupportHelpSystemStatusSummary? = null,
    val faqQuery: SupportHelpFaqQuery = SupportHelpFaqQuery(),
    val faqs: List<SupportHelpFaqSummary> = emptyList(),
    val localFallbackFaqs: List<SupportHelpFaqSummary> = emptyList(),
    val selectedFaq: SupportHelpFaqSummary? = null,
    val usingLocalFallback: Boolean = false,
    val inFlightActions: Set<SupportHelpAction> = emptySet(),
    val feedbackByFaqId: Map<String, SupportHelpFaqFeedback> = emptyMap(),
    val errorCopyKey: SupportHelpErrorCopyKey? = null,
    val errorMessage: String? = null
) {
    init {
        // Violations throw IllegalArgumentException from require, and copy() runs the same checks.
        require(inFlightActions.all { it.isRouted }) {
            "Only routed support/help actions can be in flight."
        }
        require(feedbackByFaqId.keys.all { isSafeFaqId(it) }) {
            "FAQ feedback ids must be safe backend path segments."
        }
    }

    val orderedFaqs: List<SupportHelpFaqSummary>
        get() = faqs
            .sortedWith(
                compareBy<SupportHelpFaqSummary> { it.displayOrder }
                    .thenBy { it.displayQuestion }
            )
            .distinctBy { it.faqId }

    val orderedLocalFallbackFaqs: List<SupportHelpFaqSummary>
        get() = localFallbackFaqs.distinctBy { it.faqId }

    val visibleFaqs: List<SupportHelpFaqSummary>
        get() = when {
            usingLocalFallback -> orderedLocalFallbackFaqs
            else -> orderedFaqs
        }

    val loadState: SupportHelpLoadState
        get() = when {
            // Branch order matters: Loading wins over Error when both an action and an error exist
            // but no data is present.
            inFlightActions.isNotEmpty() &&
                contactConfig == null &&
                systemStatus == null &&
                visibleFaqs.isEmpty() ->
                SupportHelpLoadState.Loading

            errorCopyKey != null &&
                contactConfig == null &&
                systemStatus == null &&
                visibleFaqs.isEmpty() ->
                SupportHelpLoadState.Error

            contactConfig == null &&
                systemStatus == null &&
                visibleFaqs.isEmpty() &&
                selectedFaq == null ->
                if (hasOwnerSession) SupportHelpLoadState.Empty else SupportHelpLoadState.Idle

            else -> SupportHelpLoadState.Content
        }

    fun normalized(): SupportHelpSnapshot = copy(
        faqs = orderedFaqs,
        localFallbackFaqs = orderedLocalFallbackFaqs.map {
            it.copy(isLocalFallback = true)
        }
    )
}
