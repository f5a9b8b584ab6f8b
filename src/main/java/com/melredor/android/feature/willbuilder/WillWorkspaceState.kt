/*
 * Models the will workspace screen as a sealed set of three states: loading, an error with a
 * message, or content. Content bundles the draft, review, bequest map, conflicts and related
 * objects, mostly as nullable values so each part can be absent on its own.
 */
package com.melredor.android.feature.willbuilder

import com.melredor.android.feature.familygraph.LegacyFinding
import com.melredor.android.feature.legacy.LegacyObjectResponse

sealed interface WillWorkspaceState {
    object Loading : WillWorkspaceState
    data class Error(val message: String) : WillWorkspaceState
    data class Content(
        val draft: WillDraftResponse?,
        val content: WillDraftContent?,
        val vaultLocked: Boolean,
        val completion: WillCompletion?,
        val review: WillReviewResponse?,
        val objects: List<LegacyObjectResponse>?,
        val titles: Map<String, String>,
        val bequestMap: BequestMap.Map?,
        val conflicts: List<LegacyFinding>?,
        val unavailableSources: List<String>,
    ) : WillWorkspaceState {
        /**
         * This is recomputed on every read and not stored. The content's executionConfirmations,
         * or null when content is null, are normalized first and then passed to outstanding.
         */
        val outstandingExecution: List<ExecutionRequirement>
            get() = ExecutionRequirements.outstanding(
                ExecutionRequirements.normalize(content?.executionConfirmations),
            )
    }
}
