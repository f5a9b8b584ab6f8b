package com.melredor.android.core.notifications

internal data class NotificationPreferencesSnapshot(
    val server: NotificationPreferencesDraft? = null,
    val draft: NotificationPreferencesDraft = NotificationPreferencesDraft(),
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val errorMessage: String? = null,
    val savedConfirmationVisible: Boolean = false
) {
    /**
     * Order matters: saving outranks loading, and Error shows only when no server copy exists.
     */
    val loadState: NotificationPreferencesLoadState
        get() = when {
            isSaving -> NotificationPreferencesLoadState.Saving
            isLoading && server != null -> NotificationPreferencesLoadState.RefreshingContent
            isLoading && server == null -> NotificationPreferencesLoadState.Loading
            errorMessage != null && server == null -> NotificationPreferencesLoadState.Error
            server != null -> NotificationPreferencesLoadState.Content
            else -> NotificationPreferencesLoadState.Idle
        }

    /**
     * Without a server copy there is nothing to diff against, so the plan is empty and cannot be
     * submitted.
     */
    val patchPlan: NotificationPreferencesPatchPlan
        get() = server
            ?.let { NotificationPreferencesPlanner.buildPatch(it, draft) }
            ?: NotificationPreferencesPatchPlan(emptyMap(), emptySet())

    /**
     * Dirty means any changed field, even if validation would block submitting.
     */
    val isDirty: Boolean
        get() = patchPlan.values.isNotEmpty()
}
