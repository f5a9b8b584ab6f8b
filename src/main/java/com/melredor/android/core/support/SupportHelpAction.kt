/*
 * Enumerates the support and help actions and flags which are routed, by checking membership in a
 * fixed set held in the companion object.
 */
package com.melredor.android.core.support

enum class SupportHelpAction {
    RefreshContactConfig,
    RefreshSystemStatus,
    LoadFaqList,
    SearchFaqs,
    LoadFaqDetail,
    MarkFaqHelpful,
    MarkFaqNotHelpful,
    ShowLocalFallback,
    DismissError,
    ClearForSessionChange;

    val isRouted: Boolean
        get() = this in routedActions

    companion object {
        /**
         * Seven of the ten actions; ShowLocalFallback, DismissError and ClearForSessionChange are
         * not routed.
         */
        val routedActions: Set<SupportHelpAction> = setOf(
            RefreshContactConfig,
            RefreshSystemStatus,
            LoadFaqList,
            SearchFaqs,
            LoadFaqDetail,
            MarkFaqHelpful,
            MarkFaqNotHelpful,
        )
    }
}
