package com.melredor.android.feature.nomineepriority

import com.melredor.android.core.network.ApiResult

/**
 * Framework-free state machine for the nominee-priority screen. It exposes [state] and reports
 * every change to [onStateChange]; callers drive it through [load] / [moveUp] / [moveDown] / [save].
 */
class NomineePriorityViewModel(
    private val loadOrder: () -> ApiResult<NomineePriorityList>,
    private val updateOrder: (NomineeRankList) -> ApiResult<NomineePriorityList>,
    private val onStateChange: (NomineePriorityState) -> Unit = {},
) {

    var state: NomineePriorityState = NomineePriorityState.Loading
        private set

    /** Load the priority order. */
    fun load() {
        // Loading also makes moves and saves inert until content arrives.
        emit(NomineePriorityState.Loading)
        when (val result = loadOrder()) {
            is ApiResult.Success ->
                emit(NomineePriorityState.Content(
                    order = result.value.order.ranked(),
                ))
            is ApiResult.Failure -> emit(NomineePriorityState.Error(result.message))
        }
    }

    /** Move a row one position up (toward rank 1). */
    fun moveUp(index: Int) = reorder(index, index - 1)

    /** Move a row one position down. */
    fun moveDown(index: Int) = reorder(index, index + 1)

    private fun reorder(from: Int, to: Int) {
        val current = currentContent() ?: return
        // A save already in flight makes edits inert; an out-of-range move is dropped instead of
        // throwing.
        if (current.working) return
        if (from !in current.order.indices || to !in current.order.indices) return
        val swapped = current.order.toMutableList()
        // Removing first then inserting at the target gives a one-step move, e.g. [A,B,C] with
        // moveUp(2): remove C → [A,B], insert at 1 → [A,C,B].
        val moved = swapped.removeAt(from)
        swapped.add(to, moved)
        emit(current.copy(order = swapped.ranked(), dirty = true))
    }

    /** Commit the current order via [updateOrder], leaving the saved order. */
    fun save() {
        val current = currentContent() ?: return
        // No change / already working ⇒ inert (no call).
        if (current.working || !current.dirty) return
        // Marked working before the call so moves and repeat saves made meanwhile are ignored.
        emit(current.copy(working = true))
        val body = NomineeRankList(
            order = current.order.mapIndexed { index, entry ->
                NomineeRankItem(nomineeId = entry.nomineeId, rank = index + 1)
            },
        )
        // On success the returned order replaces the local one. On failure the state becomes
        // Error, the edits are lost, and moves or saves do nothing until load.
        when (val result = updateOrder(body)) {
            is ApiResult.Success ->
                emit(NomineePriorityState.Content(
                    order = result.value.order.ranked(),
                    saved = true,
                ))
            is ApiResult.Failure -> emit(NomineePriorityState.Error(result.message))
        }
    }

    /** Re-stamp dense 1..n ranks from the current array position. */
    private fun List<NomineePriorityEntry>.ranked(): List<NomineePriorityEntry> =
        mapIndexed { index, entry -> entry.copy(rank = index + 1) }

    private fun currentContent(): NomineePriorityState.Content? =
        state as? NomineePriorityState.Content

    // State is assigned before the callback, so a listener reading state sees the new value.
    private fun emit(next: NomineePriorityState) {
        state = next
        onStateChange(next)
    }
}
