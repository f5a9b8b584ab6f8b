package com.melredor.android.feature.afterloss

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isDisclosureGateClosed
import com.melredor.android.core.network.isEmptyOk
import com.melredor.android.core.network.isOffline
import com.melredor.android.feature.playbooks.Playbook
import com.melredor.android.feature.playbooks.PlaybookStep

/**
 * Presentation logic for the After Loss Checklist, kept separate from Compose.
 *
 * It owns no Android/Compose dependencies; the injected function boundaries
 * supply the task list, task updates and guidance, and every state change is
 * reported through [onStateChange].
 *
 * Progress is computed over steps that are DONE or NOT_APPLICABLE, and steps
 * are rendered in stored order.
 *
 * [guidanceCall] loads the published playbooks the checklist links out to.
 * A permission refusal ([isEmptyOk]) silently yields [AfterLossGuidance.None]
 * (no guidance card) and never affects the steps or progress. [updateCall]
 * takes the task id and a status or notes patch.
 */
internal class AfterLossViewModel(
    private val listCall: () -> ApiResult<List<AfterLossTask>>,
    private val updateCall: (id: String, update: AfterLossTaskUpdate) -> ApiResult<AfterLossTask>,
    private val guidanceCall: () -> ApiResult<List<Playbook>> = { ApiResult.Success(emptyList()) },
    private val onStateChange: (AfterLossState) -> Unit = {},
) {
    var state: AfterLossState = AfterLossState.Loading
        private set

    /** Guidance resolved on load and on [reloadGuidance], preserved across updates. */
    private var guidance: AfterLossGuidance = AfterLossGuidance.None

    fun load() {
        emit(AfterLossState.Loading)
        // Guidance is read first so the first Content already carries it. A guidance failure never
        // blocks the task list.
        guidance = readGuidance()
        refreshTasks()
    }

    /**
     * Re-read the guidance endpoint without touching the task list.
     * Folds the result into the current content (if any) and emits it.
     */
    fun reloadGuidance() {
        guidance = readGuidance()
        // Outside Content the new guidance is only stored and appears with the next content
        // emission. The current notice is kept.
        state.let { current ->
            if (current is AfterLossState.Content) emit(content(current.rows, current.notice))
        }
    }

    /**
     * Set a step to [status]; re-selecting the current status cycles the
     * step back to PENDING.
     */
    fun setStatus(taskId: String, status: AfterLossStatus) {
        // Read from the last Content state, so the toggle back to PENDING only works while a list
        // is shown. During Loading or Error the requested status is sent unchanged.
        val current = rows().firstOrNull { it.id == taskId }?.status
        val target = if (current == status) AfterLossStatus.PENDING else status
        apply(taskId, AfterLossTaskUpdate(status = target.name))
    }

    /** Notes are stored trimmed. */
    fun setNotes(taskId: String, notes: String) {
        // Whitespace-only input is sent as an empty string. A blank stored note reads back as null
        // in toRow.
        apply(taskId, AfterLossTaskUpdate(notes = notes.trim()))
    }

    /**
     * Sends the update. On success the list is re-fetched; on failure the
     * failure message is shown as a notice while the last known list stays
     * visible.
     */
    private fun apply(taskId: String, update: AfterLossTaskUpdate) {
        when (val result = updateCall(taskId, update)) {
            is ApiResult.Success -> refreshTasks()
            is ApiResult.Failure -> emit(content(rows(), notice = result.message))
        }
    }

    private fun refreshTasks() {
        // A failed re-fetch replaces the whole content with Error, so the list and guidance card
        // are no longer shown. A successful one clears any earlier notice.
        when (val result = listCall()) {
            is ApiResult.Success -> emit(content(result.value.map(::toRow)))
            is ApiResult.Failure -> emit(
                AfterLossState.Error(
                    message = result.message,
                    gateClosed = result.isDisclosureGateClosed(),
                    offline = result.isOffline(),
                ),
            )
        }
    }

    /**
     * One read of the guidance endpoint:
     * - [ApiResult.Success] — only published playbooks, in stored order,
     *   steps in stored order with blank labels dropped;
     * - [isEmptyOk] denial — silently [AfterLossGuidance.None], no card, no
     *   error;
     * - any other failure — [AfterLossGuidance.Unavailable] with its message.
     */
    private fun readGuidance(): AfterLossGuidance = when (val result = guidanceCall()) {
        is ApiResult.Success ->
            result.value
                .filter { it.published }
                .sortedBy { it.orderIndex }
                .map(::toGuide)
                .let { guides ->
                    if (guides.isEmpty()) AfterLossGuidance.None else AfterLossGuidance.Available(guides)
                }
        is ApiResult.Failure ->
            if (result.isEmptyOk()) AfterLossGuidance.None
            else AfterLossGuidance.Unavailable(result.message)
    }

    // Empty whenever the current state is Loading or Error.
    private fun rows(): List<AfterLossRow> = (state as? AfterLossState.Content)?.rows.orEmpty()

    private fun content(rows: List<AfterLossRow>, notice: String? = null): AfterLossState.Content {
        // The sort is stable, so rows with equal orderIndex keep the order they arrived in.
        val ordered = rows.sortedBy { it.orderIndex }
        return AfterLossState.Content(
            rows = ordered,
            settled = ordered.count {
                // For example, 3 DONE and 1 NOT_APPLICABLE out of 10 rows gives completed 4, total
                // 10.
                it.status == AfterLossStatus.DONE || it.status == AfterLossStatus.NOT_APPLICABLE
            },
            total = ordered.size,
            sections = sectionsOf(ordered),
            resumeTaskId = resumeIdOf(ordered),
            guidance = guidance,
            notice = notice,
        )
    }

    /** Rows grouped by category, in order of each category's first step. */
    private fun sectionsOf(ordered: List<AfterLossRow>): List<AfterLossSection> =
        ordered.groupBy { it.category }.map { AfterLossSection(it.key, it.value) }

    /**
     * Where the survivor should resume when they return: the step they had
     * already opened (IN_PROGRESS) first, otherwise the first untouched step
     * (PENDING). Null when no step is in progress or pending.
     */
    private fun resumeIdOf(ordered: List<AfterLossRow>): String? =
        ordered.firstOrNull { it.status == AfterLossStatus.IN_PROGRESS }?.id
            ?: ordered.firstOrNull { it.status == AfterLossStatus.PENDING }?.id

    // Every row with a blank or missing category falls into the single "OTHER" section.
    private fun toRow(task: AfterLossTask) = AfterLossRow(
        id = task.id,
        category = task.category?.takeIf { it.isNotBlank() } ?: "OTHER",
        label = task.label?.takeIf { it.isNotBlank() } ?: "Checklist item",
        description = task.description?.takeIf { it.isNotBlank() },
        status = AfterLossStatus.from(task.status),
        notes = task.notes?.takeIf { it.isNotBlank() },
        orderIndex = task.orderIndex,
    )

    // A playbook whose steps all have blank labels is still kept, with an empty step list.
    private fun toGuide(playbook: Playbook) = AfterLossGuide(
        title = playbook.title?.takeIf { it.isNotBlank() } ?: "Untitled instructions",
        intro = playbook.intro?.takeIf { it.isNotBlank() },
        steps = playbook.steps
            .sortedBy { it.orderIndex }
            .mapNotNull(::toGuideStep),
    )

    /** Null when the step's label is missing or blank after trimming. */
    private fun toGuideStep(step: PlaybookStep): AfterLossGuideStep? {
        val label = step.label?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        return AfterLossGuideStep(
            label = label,
            description = step.description?.trim()?.takeIf { it.isNotEmpty() },
        )
    }

    private fun emit(next: AfterLossState) {
        // State is assigned before the callback, so a listener reading state sees the value it was
        // handed.
        state = next
        onStateChange(next)
    }
}
