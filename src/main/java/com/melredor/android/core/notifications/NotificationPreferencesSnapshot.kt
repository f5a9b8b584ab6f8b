/*
 * Screen state for notification preferences: the server baseline, the edited draft, and the
 * loading, saving, error and saved flags. loadState, patchPlan and isDirty are recomputed on every
 * read; without a server copy the patch is empty, and isDirty counts changes even when validation
 * fails.
 */
package com.melredor.android.core.notifications

internal data class NotificationPreferencesSnapshot(
    val server: NotificationPreferencesDraft? = null,
    val draft: NotificationPreferencesDraft = NotificationPreferencesDraft(),
    val loading: Boolean = false,
    val saving: Boolean = false,
    val error: String? = null,
    val saved: Boolean = false
) {
    /**
     * Branches are checked in order, so saving wins over loading; an error with a server copy
     * present still reports Content, as after a failed refresh.
     */
    val loadState: NotificationPreferencesLoadState
        get() = when {
            saving -> NotificationPreferencesLoadState.Saving
            loading && server != null -> NotificationPreferencesLoadState.RefreshingContent
            loading && server == null -> NotificationPreferencesLoadState.Loading
            error != null && server == null -> NotificationPreferencesLoadState.Error
            server != null -> NotificationPreferencesLoadState.Content
            else -> NotificationPreferencesLoadState.Idle
        }

    val patchPlan: NotificationPreferencesPatchPlan
        get() = server
            ?.let { NotificationPreferencesPlanner.buildPatch(it, draft) }
            ?: NotificationPreferencesPatchPlan(emptyMap(), emptySet())

    val isDirty: Boolean
        get() = patchPlan.values.isNotEmpty()
}
