package com.melredor.android.feature.executorportal

/** Lifecycle of one portal request. */
internal sealed interface ExecutorPortalState {
    /**
     * Carries no data, so one shared instance serves every request.
     */
    object Loading : ExecutorPortalState
}
