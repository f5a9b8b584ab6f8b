package com.melredor.android.feature.emergency

/**
 * What the break-glass screen shows.
 */
sealed interface BreakGlassState {
    /** The entry form, ready to send. */
    object Idle : BreakGlassState

    /** A request is in flight. */
    object Working : BreakGlassState

    /** Terms met: [scope] is what the server says unlocks; [openedCategories]
     *  is what the wrapped keys actually opened; [message] is any server
     *  note; [accessExpiresAt] is when access ends, as the server sent it. */
    data class Opened(
        val scope: List<String>,
        val openedCategories: List<String>,
        val message: String? = null,
        val accessExpiresAt: String? = null,
    ) : BreakGlassState {
        /** True when the grant opened nothing. */
        val nothingOpened: Boolean get() = openedCategories.isEmpty()
    }

    /** A refusal or failure with its message. */
    data class Error(
        val message: String,
        /** The API could not be reached. */
        val offline: Boolean = false,
    ) : BreakGlassState

    /** Nothing opened yet — access becomes available at [availableAt], with
     *  the server's [message]. */
    data class Waiting(
        val availableAt: String,
        val message: String? = null,
    ) : BreakGlassState
}
