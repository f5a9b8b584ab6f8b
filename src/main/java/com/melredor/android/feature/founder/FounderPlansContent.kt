package com.melredor.android.feature.founder

/**
 * The whole of the plans screen: what exists, and what is being drafted.
 *
 * @property activePlans how many plans are currently live.
 */
data class FounderPlansContent(
    val plans: List<FounderPlan>,
    val draftTitle: String = "",
    val draftRecipients: List<FounderDraftRecipient> = emptyList(),
    val working: Boolean = false,
    val message: String? = null,
) : FounderPlansState {
    /** Plans that are live, as opposed to revoked. */
    val activePlans: Int get() = plans.count { it.isActivePlan }

    /** A plan can be saved once it has a title and at least one recipient. */
    val canSave: Boolean
        get() = !working && draftTitle.isNotBlank() && draftRecipients.isNotEmpty()

    /**
     * With MAX_RECIPIENTS at 10, a draft holding 9 recipients can take one more, and one holding
     * 10 cannot.
     */
    val canAddRecipient: Boolean get() = draftRecipients.size < MAX_RECIPIENTS

    companion object {
        /**
         * One plan can name at most this many people.
         */
        const val MAX_RECIPIENTS: Int = 10
    }
}
