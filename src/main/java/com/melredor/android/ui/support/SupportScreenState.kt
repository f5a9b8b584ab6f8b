/*
 * Holds the support screen's state accessors and the loaders that fill that state from the support
 * repository. Every field lives in a Compose MutableState owned by the caller and is passed into
 * each function, so these functions keep no state of their own. A write is seen by whatever
 * composable reads that same state object. Reads and writes go through small get/set pairs, some
 * private to this file, which the two suspend loaders use to store results. refreshSupport awaits
 * refreshConversations and then loads the remaining sections one after another, storing each
 * repository result as soon as it returns.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.support.FaqEntry
import com.melredor.android.feature.support.QueuedSupportTicket
import com.melredor.android.feature.support.SupportContactConfig
import com.melredor.android.feature.support.SupportConversationDto
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SystemStatus
import com.melredor.android.feature.support.TicketPage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each get/set pair below reads or replaces the value of one caller-owned MutableState. Setting
 * replaces the whole value, so a list or set only changes when a new object is handed over.
 */
private fun getEscalationNotice(escalationNotice: MutableState<String?>): String? {
    return escalationNotice.value
}

internal fun setEscalationNotice(escalationNotice: MutableState<String?>, value: String?) {
    escalationNotice.value = value
}

private fun getEscalationFailed(escalationFailed: MutableState<Boolean>): Boolean {
    return escalationFailed.value
}

internal fun setEscalationFailed(escalationFailed: MutableState<Boolean>, value: Boolean) {
    escalationFailed.value = value
}

internal fun getStatus(status: MutableState<ApiResult<SystemStatus>?>): ApiResult<SystemStatus>? {
    return status.value
}

private fun setStatus(status: MutableState<ApiResult<SystemStatus>?>, value: ApiResult<SystemStatus>?) {
    status.value = value
}

private fun getContactConfig(contactConfig: MutableState<ApiResult<SupportContactConfig>?>): ApiResult<SupportContactConfig>? {
    return contactConfig.value
}

private fun setContactConfig(contactConfig: MutableState<ApiResult<SupportContactConfig>?>, value: ApiResult<SupportContactConfig>?) {
    contactConfig.value = value
}

internal fun getFaqs(faqs: MutableState<ApiResult<List<FaqEntry>>?>): ApiResult<List<FaqEntry>>? {
    return faqs.value
}

internal fun setFaqs(faqs: MutableState<ApiResult<List<FaqEntry>>?>, value: ApiResult<List<FaqEntry>>?) {
    faqs.value = value
}

internal fun getTickets(tickets: MutableState<ApiResult<TicketPage>?>): ApiResult<TicketPage>? {
    return tickets.value
}

private fun setTickets(tickets: MutableState<ApiResult<TicketPage>?>, value: ApiResult<TicketPage>?) {
    tickets.value = value
}

internal fun getExpandedFaq(expandedFaq: MutableState<String?>): String? {
    return expandedFaq.value
}

internal fun setExpandedFaq(expandedFaq: MutableState<String?>, value: String?) {
    expandedFaq.value = value
}

/**
 * The held type is a read-only Set, so recording a vote means building a new set, such as the old
 * set plus one more string, and passing it to setVotedFaqs.
 */
internal fun getVotedFaqs(votedFaqs: MutableState<Set<String>>): Set<String> {
    return votedFaqs.value
}

internal fun setVotedFaqs(votedFaqs: MutableState<Set<String>>, value: Set<String>) {
    votedFaqs.value = value
}

internal fun getSelectedFaqCategory(selectedFaqCategory: MutableState<Int>): Int {
    return selectedFaqCategory.value
}

internal fun setSelectedFaqCategory(selectedFaqCategory: MutableState<Int>, value: Int) {
    selectedFaqCategory.value = value
}

internal fun getFaqSearchQuery(faqSearchQuery: MutableState<String>): String {
    return faqSearchQuery.value
}

internal fun setFaqSearchQuery(faqSearchQuery: MutableState<String>, value: String) {
    faqSearchQuery.value = value
}

internal fun getFaqSearchResults(faqSearchResults: MutableState<ApiResult<List<FaqEntry>>?>): ApiResult<List<FaqEntry>>? {
    return faqSearchResults.value
}

internal fun setFaqSearchResults(faqSearchResults: MutableState<ApiResult<List<FaqEntry>>?>, value: ApiResult<List<FaqEntry>>?) {
    faqSearchResults.value = value
}

internal fun getFaqSearching(faqSearching: MutableState<Boolean>): Boolean {
    return faqSearching.value
}

internal fun setFaqSearching(faqSearching: MutableState<Boolean>, value: Boolean) {
    faqSearching.value = value
}

internal fun getSubject(subject: MutableState<String>): String {
    return subject.value
}

internal fun setSubject(subject: MutableState<String>, value: String) {
    subject.value = value
}

internal fun getDescription(description: MutableState<String>): String {
    return description.value
}

internal fun setDescription(description: MutableState<String>, value: String) {
    description.value = value
}

internal fun getSubmitting(submitting: MutableState<Boolean>): Boolean {
    return submitting.value
}

internal fun setSubmitting(submitting: MutableState<Boolean>, value: Boolean) {
    submitting.value = value
}

internal fun getSubmitMessage(submitMessage: MutableState<String?>): String? {
    return submitMessage.value
}

internal fun setSubmitMessage(submitMessage: MutableState<String?>, value: String?) {
    submitMessage.value = value
}

internal fun getQueueConfirmationMessage(queueConfirmationMessage: MutableState<String?>): String? {
    return queueConfirmationMessage.value
}

internal fun setQueueConfirmationMessage(queueConfirmationMessage: MutableState<String?>, value: String?) {
    queueConfirmationMessage.value = value
}

internal fun getQueuedTickets(queuedTickets: MutableState<List<QueuedSupportTicket>>): List<QueuedSupportTicket> {
    return queuedTickets.value
}

internal fun setQueuedTickets(queuedTickets: MutableState<List<QueuedSupportTicket>>, value: List<QueuedSupportTicket>) {
    queuedTickets.value = value
}

internal fun getConversations(conversations: MutableState<List<SupportConversationDto>>): List<SupportConversationDto> {
    return conversations.value
}

private fun setConversations(conversations: MutableState<List<SupportConversationDto>>, value: List<SupportConversationDto>) {
    conversations.value = value
}

private fun getConversationsError(conversationsError: MutableState<String?>): String? {
    return conversationsError.value
}

private fun setConversationsError(conversationsError: MutableState<String?>, value: String?) {
    conversationsError.value = value
}

private fun getOpenConversation(openConversation: MutableState<SupportConversationDto?>): SupportConversationDto? {
    return openConversation.value
}

internal fun setOpenConversation(openConversation: MutableState<SupportConversationDto?>, value: SupportConversationDto?) {
    openConversation.value = value
}

// Loads the first page of conversations on IO; a failure keeps the old list and stores the error message.
internal suspend fun refreshConversations(
    supportRepository: SupportRepository,
    conversations: MutableState<List<SupportConversationDto>>,
    conversationsError: MutableState<String?>,
) {
    // The repository call and both state writes run inside this IO block, and the function returns
    // only once the block has finished, so a caller that awaits it sees the updated state.
    withContext(Dispatchers.IO) {
        val listed = supportRepository.listConversations(0, 20)
        if (listed is ApiResult.Success) {
            // The list is replaced by this page's content rather than merged with it, so
            // conversations held from any earlier call are dropped.
            setConversations(conversations, listed.value.content)
            // Clearing the error here means a message stored by an earlier failed refresh
            // disappears once a later refresh succeeds.
            setConversationsError(conversationsError, null)
        } else if (listed is ApiResult.Failure) {
            // A result that is neither Success nor Failure falls through both branches and leaves
            // the conversations and the error unchanged.
            setConversationsError(conversationsError, listed.message)
        }
    }
}

// Refreshes conversations first, then status, contact config, FAQs and the first ticket page on IO.
internal suspend fun refreshSupport(
    supportRepository: SupportRepository,
    conversations: MutableState<List<SupportConversationDto>>,
    conversationsError: MutableState<String?>,
    status: MutableState<ApiResult<SystemStatus>?>,
    contactConfig: MutableState<ApiResult<SupportContactConfig>?>,
    faqs: MutableState<ApiResult<List<FaqEntry>>?>,
    tickets: MutableState<ApiResult<TicketPage>?>,
) {
    // Because this call is awaited, the other four loads start only after it returns. A Failure
    // result there only records the error and does not stop them.
    refreshConversations(supportRepository, conversations, conversationsError)
    withContext(Dispatchers.IO) {
        // Unlike conversations, each result is stored whole, Failure included, so a failed status
        // call replaces an earlier successful status. The calls run one after another, and each
        // state is updated as soon as its own call returns, so the screen can show status before
        // FAQs arrive.
        setStatus(status, supportRepository.systemStatus())
        setContactConfig(contactConfig, supportRepository.contactConfig())
        setFaqs(faqs, supportRepository.faqs())
        // Tickets use the same page arguments as conversations, 0 and 20, and the returned
        // TicketPage result replaces the previous one whole.
        setTickets(tickets, supportRepository.listTickets(0, 20))
    }
}
