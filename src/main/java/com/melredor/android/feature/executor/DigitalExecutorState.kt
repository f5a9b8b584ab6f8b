/*
 * Screen states the loader emits: Loading first, then DigitalExecutorContent or Error.
 */
package com.melredor.android.feature.executor

// Loading | Content | Error.
sealed interface DigitalExecutorState {
    object Loading : DigitalExecutorState
    /**
     * The loader sets offline only when the executor call fails with the Offline category.
     */
    data class Error(val message: String, val offline: Boolean = false) : DigitalExecutorState
}
