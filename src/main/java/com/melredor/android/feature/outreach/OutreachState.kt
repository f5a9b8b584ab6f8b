package com.melredor.android.feature.outreach

/** Outreach state: loading, content or error. */
sealed interface OutreachState {
    /**
     * Initial state, and shown again at the start of every reload.
     */
    object Loading : OutreachState
    data class Content(val outreach: List<OutreachResponse>) : OutreachState
    data class Error(val message: String) : OutreachState
}
