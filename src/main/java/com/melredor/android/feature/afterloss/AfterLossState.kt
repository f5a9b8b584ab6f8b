/*
 * Models the after-loss view as exactly one of three states: loading, an error carrying flags, or
 * loaded content.
 */
package com.melredor.android.feature.afterloss

sealed interface AfterLossState {
    object Loading : AfterLossState
    data class Error(val message: String, val gateClosed: Boolean = false, val offline: Boolean = false) : AfterLossState
    /**
     * Content requires rows plus settled and total counts; every other field defaults to empty,
     * none or null.
     */
    data class Content(val rows: List<AfterLossRow>, val settled: Int, val total: Int, val sections: List<AfterLossSection> = emptyList(), val resumeTaskId: String? = null, val guidance: AfterLossGuidance = AfterLossGuidance.None, val notice: String? = null) : AfterLossState
}
