/*
 * Holds the playbook screen's PlaybooksState and passes each change to onStateChange, since state
 * is only assigned in emit. Network work arrives as injected functions that are called directly,
 * with no threading here. A successful save or delete reloads the whole list, while a failure
 * keeps the rows already shown and adds the message as a notice. Input is checked and tidied in
 * normalize before anything is sent.
 */
package com.melredor.android.feature.playbooks

import com.melredor.android.core.network.ApiResult

class PlaybooksViewModel(
    private val listCall: () -> ApiResult<List<Playbook>>,
    private val createCall: (PlaybookInput) -> ApiResult<Playbook>,
    private val updateCall: (String, PlaybookInput) -> ApiResult<Playbook>,
    private val deleteCall: (String) -> ApiResult<Unit>,
    private val onStateChange: (PlaybooksState) -> Unit = {},
) {
    var state: PlaybooksState = PlaybooksState.Loading
        private set

    fun load() {
        emit(PlaybooksState.Loading)
        when (val result = listCall()) {
            is ApiResult.Failure -> emit(PlaybooksState.Error(result.message))
            is ApiResult.Success ->
                emit(PlaybooksState.Content(result.value.map(::toRow)))
        }
    }

    /**
     * Creates when id is null, otherwise updates. Returns true on success.
     */
    fun save(id: String?, input: PlaybookInput): Boolean {
        val normalized = try {
            normalize(input)
        } catch (e: IllegalArgumentException) {
            // A failed require gives its message as the notice, and nothing is sent.
            emit(PlaybooksState.Content(currentRows(), e.message))
            return false
        }
        val result = if (id == null) createCall(normalized) else updateCall(id, normalized)
        return when (result) {
            is ApiResult.Failure -> {
                emit(PlaybooksState.Content(currentRows(), result.message))
                false
            }
            is ApiResult.Success -> {
                // Reloading, rather than inserting the result, makes the rows match the server's
                // list.
                load()
                true
            }
        }
    }

    fun delete(id: String) {
        when (val result = deleteCall(id)) {
            is ApiResult.Failure -> emit(PlaybooksState.Content(currentRows(), result.message))
            is ApiResult.Success -> load()
        }
    }

    private fun normalize(input: PlaybookInput): PlaybookInput {
        val title = input.title.trim()
        require(title.isNotEmpty()) { "Give the playbook a title." }

        // Blank-label steps are dropped before numbering, so orderIndex stays consecutive: labels
        // "A", " ", "B" become A at 0 and B at 1.
        val steps = (input.steps ?: emptyList())
            .filter { it.label.isNotBlank() }
            .mapIndexed { index, step ->
                PlaybookStepInput(
                    label = step.label.trim(),
                    description = step.description?.trim()?.takeIf { it.isNotEmpty() },
                    route = step.route?.trim()?.takeIf { it.isNotEmpty() },
                    orderIndex = index,
                )
            }
        // The limit counts only steps left after filtering.
        require(steps.size <= MAX_STEPS) { "A playbook can hold at most $MAX_STEPS steps." }

        return PlaybookInput(
            title = title,
            intro = input.intro?.trim()?.takeIf { it.isNotEmpty() },
            category = input.category?.trim()?.takeIf { it.isNotEmpty() },
            published = input.published,
            orderIndex = input.orderIndex,
            steps = steps.ifEmpty { null },
        )
    }

    // After Loading or Error this is empty, so a failure then shows an empty list with the notice.
    private fun currentRows(): List<PlaybookRow> = (state as? PlaybooksState.Content)?.playbooks.orEmpty()

    // A null id becomes an empty string, and a null or blank title becomes "Untitled playbook".
    private fun toRow(playbook: Playbook): PlaybookRow = PlaybookRow(
        id = playbook.id.orEmpty(),
        title = playbook.title?.takeIf { it.isNotBlank() } ?: "Untitled playbook",
        intro = playbook.intro,
        category = playbook.category,
        published = playbook.published,
        steps = playbook.steps.sortedBy { it.orderIndex },
    )

    private fun emit(next: PlaybooksState) {
        state = next
        onStateChange(next)
    }

    companion object {
        const val MAX_STEPS = 50
    }
}
