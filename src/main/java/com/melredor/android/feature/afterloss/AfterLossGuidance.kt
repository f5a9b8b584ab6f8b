/*
 * Three possible states: guides to show, a message explaining why none are available, or nothing.
 */
package com.melredor.android.feature.afterloss

sealed interface AfterLossGuidance {
    data class Available(val guides: List<AfterLossGuide>) : AfterLossGuidance
    data class Unavailable(val message: String) : AfterLossGuidance
    object None : AfterLossGuidance
}
