package com.melredor.android.feature.stepup

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Turns a step-up request into a UI prompt plus a blocking wait for the user's answer.
 *
 * [challenge] publishes [StepUpUiState.Prompting] and then blocks on a queue until
 * [onSubmit] or [onCancel] hands a decision back, so it must not be called on the UI thread.
 * A cancel resolves to a StepUpRequired failure.
 */
class StepUpPromptController(
    /** Submits the MFA code for a token. */
    private val submit: (String) -> ApiResult<StepUpTokenResponse>,
) {
    private val _uiState = MutableStateFlow<StepUpUiState>(StepUpUiState.Hidden)
    val uiState: StateFlow<StepUpUiState> = _uiState.asStateFlow()

    private val decisions = LinkedBlockingQueue<Decision>()

    /**
     * Blocks for the user's code, submits it, and prompts again with the error message on a
     * failed submit. Resolves to the token on success, or a cancelled failure on Cancel.
     */
    fun challenge(): ApiResult<StepUpTokenResponse> {
        // This drops taps left over from an earlier prompt, so they can't answer this one.
        decisions.clear()
        _uiState.value = StepUpUiState.Prompting()
        try {
            while (true) {
                // take() blocks the calling thread. The loop ends only on a successful submit or
                // on Cancel.
                when (val decision = decisions.take()) {
                    is Decision.Cancel -> return cancelled()
                    is Decision.Submit -> {
                        // Submitting is shown while submit runs, and a failure prompts again with
                        // the server message.
                        _uiState.value = StepUpUiState.Submitting
                        when (val result = submit(decision.code)) {
                            is ApiResult.Success -> return result
                            is ApiResult.Failure ->
                                _uiState.value = StepUpUiState.Prompting(result.message)
                        }
                    }
                }
            }
        } finally {
            // The prompt is hidden on every exit, including an interrupted take().
            _uiState.value = StepUpUiState.Hidden
        }
    }

    /** Hands the entered code to the waiting [challenge]. */
    fun onSubmit(code: String) {
        // The queue is unbounded, so put never blocks the UI thread.
        decisions.put(Decision.Submit(code))
    }

    /** Cancels the waiting [challenge]. */
    fun onCancel() {
        decisions.put(Decision.Cancel)
    }

    private fun cancelled(): ApiResult<StepUpTokenResponse> = ApiResult.Failure(
        message = "Step-up verification cancelled",
        category = ErrorCategory.StepUpRequired,
    )

    private sealed interface Decision {
        data class Submit(val code: String) : Decision
        object Cancel : Decision
    }
}
