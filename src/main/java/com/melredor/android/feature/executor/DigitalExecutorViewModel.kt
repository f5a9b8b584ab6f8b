package com.melredor.android.feature.executor

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.isEmptyOk
import com.melredor.android.feature.legacy.DigitalSuccessionEntry
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

/**
 * Loader for the digital-executor screen: the executor config ([executorCall]), then the
 * legacy type definitions ([typeDefinitionsCall]) so each plan entry's key category can be
 * resolved by its type key, then the plan ([planCall]).
 *
 * The executor call must succeed, except an empty-ok failure, which loads with no executor.
 * A failure of the type-definitions or plan call degrades to content with the explicit
 * "plan unavailable" flag while the executor stays shown.
 *
 * A plan entry whose title can't be decrypted is shown as a locked row; no other title is
 * shown in its place.
 */
class DigitalExecutorViewModel(
    private val executorCall: () -> ApiResult<ExecutorConfigDTO>,
    private val typeDefinitionsCall: () -> ApiResult<List<LegacyTypeDefinitionDto>>,
    private val planCall: () -> ApiResult<List<DigitalSuccessionEntry>>,
    private val decryptTitle: (encryptedTitle: String, keyCategory: String) -> String,
    private val onStateChange: (DigitalExecutorState) -> Unit = {},
) {
    // Starts as Loading; only emit changes it, so state and onStateChange always agree.
    var state: DigitalExecutorState = DigitalExecutorState.Loading
        private set

    fun load() {
        // Loading is re-emitted on every load, so a retry clears a prior Error or Content.
        emit(DigitalExecutorState.Loading)

        val executorResult = executorCall()
        if (executorResult is ApiResult.Failure && !executorResult.isEmptyOk()) {
            emit(DigitalExecutorState.Error(
                message = executorResult.message,
                offline = executorResult.category == ErrorCategory.Offline,
            ))
            return
        }
        // Null after an empty-ok failure; the later calls still run.
        val executor =
            (executorResult as? ApiResult.Success<ExecutorConfigDTO>)?.value

        val definitions = typeDefinitionsCall()
        // Without definitions no category resolves and every title would be locked, so the plan is
        // not fetched at all.
        if (definitions !is ApiResult.Success) {
            emit(DigitalExecutorContent(
                executor = executor,
                planUnavailable = true,
            ))
            return
        }
        // A duplicate typeKey keeps the last definition's category.
        val categoryByTypeKey = definitions.value.associate { it.typeKey to it.keyCategory }

        val plan = planCall()
        if (plan is ApiResult.Failure) {
            emit(DigitalExecutorContent(executor = executor, planUnavailable = true))
            return
        }
        if (plan is ApiResult.Success) {
            val accounts = plan.value
                .map { entry -> entry.toRow(categoryByTypeKey) }

            emit(DigitalExecutorContent(
                executor = executor,
                accounts = accounts,
                blockedCount = accounts.count { it.blockers.isNotEmpty() },
            ))
        }
    }

    // A type with no resolvable category → locked. Blank decrypts collapse to locked,
    // never a silent empty label.
    private fun DigitalSuccessionEntry.toRow(
        categoryByTypeKey: Map<String, String>,
    ): DigitalAccountRow {
        // A null typeKey, or one missing from the map, skips decryption and locks the row.
        val category = typeKey?.let { categoryByTypeKey[it] }
        val title = category
            ?.let { keyCategory -> encryptedTitle?.let { decryptTitle(it, keyCategory) } }
            ?.takeIf { it.isNotBlank() }
        // Executor and recipient labels come from the entry's own parties, not the loaded executor
        // config.
        return DigitalAccountRow(
            id = objectId,
            title = title,
            locked = title == null,
            action = action,
            executorLabel = executor?.partyLabel,
            recipientLabel = recipient?.partyLabel,
            blockers = blockers,
        )
    }

    private fun emit(next: DigitalExecutorState) {
        // State is set before notifying, so a listener reading state sees next.
        state = next
        onStateChange(next)
    }
}
