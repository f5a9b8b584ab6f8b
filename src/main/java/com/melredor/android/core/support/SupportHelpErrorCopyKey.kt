/*
 * Maps each support help error case to a fixed string held in resourceKey.
 */
package com.melredor.android.core.support

enum class SupportHelpErrorCopyKey(
    val resourceKey: String,
) {
    /**
     * Every key has the error.support_help. prefix followed by a snake_case form of the constant's
     * name.
     */
    OwnerSessionRequired("error.support_help.owner_session_required"),
    RequestFailed("error.support_help.request_failed"),
    RequestInFlight("error.support_help.request_in_flight"),
    ContractBlocked("error.support_help.contract_blocked"),
    MissingFaqId("error.support_help.missing_faq_id"),
    MissingSearchQuery("error.support_help.missing_search_query"),
    FeedbackAlreadyRecorded("error.support_help.feedback_already_recorded"),
}
