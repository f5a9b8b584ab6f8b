/*
 * Keeps the last FounderPlansContent in content and sends each change to onStateChange. load
 * fetches plans and merges them with any existing draft. Draft edits touch only local state.
 * savePlan and revoke set working, wait for their call's result, and on success reload through
 * load.
 */
package com.melredor.android.feature.founder

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline

/**
 * Renders the founder's plans, and drafts new ones.
 */
class FounderPlansViewModel(
    private val listCall: () -> ApiResult<List<FounderPlan>>,
    private val createCall: (FounderPlanRequest) -> ApiResult<FounderPlan>,
    private val revokeCall: (String) -> ApiResult<FounderPlan>,
    private val onStateChange: (FounderPlansState) -> Unit,
) {
    /**
     * Stays null until the first successful load, and while it is null every edit, save and revoke
     * method returns without doing anything.
     */
    private var content: FounderPlansContent? = null

    /**
     * Loads the plan list, keeping any draft already in progress.
     */
    fun load() {
        // Loading goes straight to onStateChange, not through emit, so content still holds the
        // previous draft for the merge below.
        onStateChange(FounderPlansState.Loading)
        // On success, the draft title, recipients and message carry over and only plans and
        // working change; the first load builds fresh content. On failure content is left alone,
        // so the draft survives until a later load succeeds.
        when (val result = listCall()) {
            is ApiResult.Success -> emit(
                (content ?: FounderPlansContent(plans = result.value))
                    .copy(plans = result.value, working = false),
            )

            is ApiResult.Failure -> onStateChange(
                FounderPlansState.Error(
                    message = result.message,
                    offline = result.isOffline(),
                    traceId = result.traceId,
                ),
            )
        }
    }

    /**
     * Draft edits never leave the phone.
     */
    fun onTitleChange(value: String) {
        val current = content ?: return
        emit(current.copy(draftTitle = value, message = null))
    }

    /**
     * Returns null when the recipient was added, and also when nothing is loaded; otherwise it
     * returns the refusal text. Capacity is checked first, so a draft already holding 10 people
     * gets TOO_MANY_RECIPIENTS even for a recipient with a blank label.
     */
    fun addRecipient(recipient: FounderDraftRecipient): String? {
        val current = content ?: return null
        if (!current.canAddRecipient) {
            return TOO_MANY_RECIPIENTS
        }

        validateRecipient(recipient)?.let { return it }

        // A plan names every recipient once.
        if (current.draftRecipients.any { it.nomineeId == recipient.nomineeId }) {
            return DUPLICATE_RECIPIENT
        }

        emit(
            current.copy(
                draftRecipients = current.draftRecipients + recipient,
                message = null,
            ),
        )
        return null
    }

    fun removeRecipient(nomineeId: String) {
        val current = content ?: return
        emit(current.copy(draftRecipients = current.draftRecipients.filterNot { it.nomineeId == nomineeId }))
    }

    /**
     * Throws the draft away, and asks nothing.
     */
    fun discardDraft() {
        val current = content ?: return
        emit(current.copy(draftTitle = "", draftRecipients = emptyList(), message = null))
    }

    fun savePlan() {
        val current = content ?: return
        // canSave is false while working, so a second save during one in progress does nothing.
        if (!current.canSave) {
            return
        }

        // working is shown before createCall runs, and the title and labels are trimmed while
        // categories are sent as they are.
        emit(current.copy(working = true, message = null))

        val request = FounderPlanRequest(
            title = current.draftTitle.trim(),
            recipients = current.draftRecipients.map { draft ->
                FounderRecipientSpec(
                    nomineeId = draft.nomineeId,
                    label = draft.label.trim(),
                    categories = draft.categories,
                )
            },
        )

        // On success content is assigned directly rather than emitted, so the cleared draft first
        // appears merged with the reloaded list. On failure the pre-save draft is restored with
        // the server message.
        when (val result = createCall(request)) {
            is ApiResult.Success -> {
                // Clear the draft, then reload the list from the API.
                content = current.copy(draftTitle = "", draftRecipients = emptyList(), working = false, message = null)
                load()
            }

            is ApiResult.Failure -> emit(current.copy(working = false, message = result.message))
        }
    }

    /**
     * Revokes a plan. Ignored while another request is in flight.
     */
    fun revoke(planId: String) {
        val current = content ?: return
        if (current.working) {
            return
        }

        emit(current.copy(working = true, message = null))
        // On success the list is reloaded while keeping the current draft; on failure it returns
        // to the state before the call, with the message.
        when (val result = revokeCall(planId)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(current.copy(working = false, message = result.message))
        }
    }

    /**
     * Apart from savePlan's success path, this is the only place content changes, so the held
     * state and the shown state stay the same.
     */
    private fun emit(next: FounderPlansContent) {
        content = next
        onStateChange(next)
    }

    companion object {
        /** Shown when the draft already holds FounderPlansContent.MAX_RECIPIENTS people. */
        const val TOO_MANY_RECIPIENTS: String =
            "A plan holds up to 10 people. Make a second plan for the rest."

        const val DUPLICATE_RECIPIENT: String =
            "That person is already in this plan. Edit their entry instead of adding them twice."

        const val CATEGORY_REQUIRED: String =
            "Choose at least one category. A recipient with no categories receives nothing."

        const val LABEL_REQUIRED: String =
            "Give this person a role label so an executor knows what they were to the business."

        /**
         * The label is checked before categories, so a recipient missing both gets LABEL_REQUIRED.
         */
        fun validateRecipient(recipient: FounderDraftRecipient): String? = when {
            recipient.label.isBlank() -> LABEL_REQUIRED
            recipient.categories.isEmpty() -> CATEGORY_REQUIRED
            else -> null
        }
    }
}
