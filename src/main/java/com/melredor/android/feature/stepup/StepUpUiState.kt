/*
 * States of the step-up prompt: hidden, prompting with an optional error, or submitting.
 */
package com.melredor.android.feature.stepup

sealed interface StepUpUiState {
    object Hidden : StepUpUiState

    data class Prompting(
        val error: String? = null
    ) : StepUpUiState

    object Submitting : StepUpUiState
}
