/*
 * Compose screen that loads the assistant's availability and suggested questions on
 * Dispatchers.IO, turns the availability result into a scaffold state, and lets the user ask
 * questions and read the answers. All state lives in remembered mutable values. Availability
 * drives the loading, failure, denied or content view. Suggestions feed a chip row that fills the
 * question field, and each successful ask appends an exchange that is rendered above the field.
 * The first load and the retry run the same steps: reset availability to null, then fetch
 * availability and then suggestions.
 */
package com.melredor.android.ui.aiassistant

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.aiassistant.AiAssistantAvailability
import com.melredor.android.feature.aiassistant.AiAssistantRepository
import com.melredor.android.feature.aiassistant.AiAssistantRequest
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.melreDorFailureState
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** AI assistant screen. Shows its content only when the assistant is reported as available. */
@Composable
fun AiAssistantScreen(aiAssistantRepository: AiAssistantRepository) {
    val scope = rememberCoroutineScope()
    // Null means the fetch has not finished yet, which the state mapping below shows as Loading.
    val availability = remember { mutableStateOf<ApiResult<AiAssistantAvailability>?>(null) }
    val suggestions = remember { mutableStateOf<List<String>>(emptyList()) }
    val question = remember { mutableStateOf("") }
    val asking = remember { mutableStateOf(false) }
    val exchanges = remember { mutableStateOf<List<AssistantExchange>>(emptyList()) }
    // Holds the message from the most recent failed ask; a successful ask or the clear action sets
    // it back to null.
    val askError = remember { mutableStateOf<String?>(null) }

    // The Unit key runs this load once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        availability.value = null
        withContext(Dispatchers.IO) {
            availability.value = aiAssistantRepository.availability()
            // A failed suggestions call is swallowed: any non-Success result becomes an empty
            // list, which hides the chip row while availability alone decides the screen state.
            suggestions.value = (aiAssistantRepository.suggestions() as? ApiResult.Success)?.value.orEmpty()
        }
    }

    // Success with available false maps to Denied rather than Content, so the body below is only
    // reached when the assistant reports itself available.
    val state = when (val current = availability.value) {
        null -> MelreDorScreenState.Loading
        is ApiResult.Failure -> melreDorFailureState(current, stringResource(R.string.ai_assistant_error_title))
        is ApiResult.Success ->
            if (current.value.available) {
                MelreDorScreenState.Content
            } else {
                MelreDorScreenState.Denied(
                    stringResource(R.string.ai_assistant_unavailable_title),
                    stringResource(R.string.ai_assistant_unavailable_body),
                )
            }
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_ai_assistant),
        subtitle = "Ask estate-planning questions. Answers are general guidance, not legal advice.",
        eyebrow = stringResource(R.string.section_insights),
        state = state,
        onRetry = {
            scope.launch {
                // Resetting to null first makes the scaffold show Loading again for the whole
                // retry.
                availability.value = null
                withContext(Dispatchers.IO) {
                    availability.value = aiAssistantRepository.availability()
                    suggestions.value = (aiAssistantRepository.suggestions() as? ApiResult.Success)?.value.orEmpty()
                }
            }
        },
    ) {
        MelreDorBlockColumn {
            MelreDorNote(
                body = stringResource(R.string.ai_assistant_intro),
                title = "What the assistant can see",
                tone = MelreDorTone.Blue,
            )

            if (suggestions.value.isNotEmpty()) {
                MelreDorSectionTitle(title = "Common questions")
                MelreDorFilterChipRow(
                    options = suggestions.value,
                    selectedIndex = suggestions.value.indexOf(question.value),
                    onSelect = { question.value = suggestions.value[it] },
                )
            }
        }

        // Exchanges appear in the order they were asked, oldest first.
        exchanges.value.forEach { exchange ->
            MelreDorSectionTitle(title = exchange.question)
            MelreDorBlockColumn {
                MelreDorNote(body = exchange.response.answer)
                if (exchange.response.sources.isNotEmpty()) {
                    MelreDorNote(
                        body = exchange.response.sources.joinToString("\n"),
                        title = stringResource(R.string.ai_assistant_sources_title),
                        tone = MelreDorTone.Gray,
                    )
                }
                // A disclaimer sent with the response takes precedence; the local string is used
                // only when it is null.
                MelreDorNote(
                    body = exchange.response.disclaimer ?: stringResource(R.string.ai_assistant_disclaimer),
                    tone = MelreDorTone.Orange,
                )
            }
        }

        askError.value?.let { message ->
            MelreDorBlockColumn {
                MelreDorBanner(
                    title = stringResource(R.string.ai_assistant_ask_failed),
                    body = message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
        }

        MelreDorBlockColumn {
            MelreDorField(
                label = stringResource(R.string.ai_assistant_question_label),
                value = question.value,
                onValueChange = { question.value = it.take(MAX_QUESTION) },
                helper = stringResource(R.string.ai_assistant_question_helper),
            )
            // Requiring a non-blank question and no ask in flight means this button cannot start a
            // second request while one is running.
            MelreDorButton(
                label = stringResource(R.string.ai_assistant_ask_action),
                enabled = question.value.isNotBlank() && !asking.value,
                loading = asking.value,
                onClick = {
                    asking.value = true
                    val asked = question.value.trim()
                    scope.launch {
                        val result = withContext(Dispatchers.IO) { aiAssistantRepository.ask(AiAssistantRequest(asked)) }
                        // asking is cleared before branching so the button is enabled again after
                        // both success and failure.
                        asking.value = false
                        when (result) {
                            is ApiResult.Success -> {
                                // Assigning a new list, rather than changing the existing one, is
                                // what makes the state change and the list recompose.
                                exchanges.value = exchanges.value + AssistantExchange(asked, result.value)
                                askError.value = null
                                question.value = ""
                            }
                            is ApiResult.Failure -> askError.value = result.message
                        }
                    }
                },
            )
            // The clear button appears only once there is history, and it stays disabled while an
            // ask is in flight.
            if (exchanges.value.isNotEmpty()) {
                MelreDorButton(
                    label = stringResource(R.string.ai_assistant_clear),
                    onClick = {
                        exchanges.value = emptyList()
                        askError.value = null
                        question.value = ""
                    },
                    variant = MelreDorButtonVariant.Secondary,
                    enabled = !asking.value,
                )
            }
        }
    }
}

/**
 * Upper bound, in characters, that onValueChange enforces on the question field.
 */
private const val MAX_QUESTION = 1000
