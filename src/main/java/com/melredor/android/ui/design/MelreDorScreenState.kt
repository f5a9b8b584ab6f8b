package com.melredor.android.ui.design

/**
 * The named state templates a feature screen can render.
 */
sealed interface MelreDorScreenState {
    /** Data is loading. */
    data object Loading : MelreDorScreenState

    /** The module has nothing to show yet, optionally with a next action. */
    data class Empty(
        val title: String,
        val body: String,
        val actionLabel: String? = null,
    ) : MelreDorScreenState

    /** Something failed, optionally with a retry. */
    data class Error(
        val title: String,
        val body: String,
        val retryLabel: String? = null,
        /** An optional short support code. */
        val traceId: String? = null,
    ) : MelreDorScreenState

    /** The device is offline, optionally with a retry. */
    data class Offline(
        val title: String,
        val body: String,
        val retryLabel: String? = null,
    ) : MelreDorScreenState

    /** Access is not permitted. */
    data class Denied(
        val title: String,
        val body: String,
    ) : MelreDorScreenState

    /** Real data is present. */
    data object Content : MelreDorScreenState
}
