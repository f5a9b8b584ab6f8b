package com.melredor.android.feature.willbuilder

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.familygraph.LegacyFinding
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto

/**
 * Assembles the will-workspace view state from injected calls and decrypt
 * functions.
 *
 * Only a failed draft read fails the whole load. Each auxiliary read
 * (`reviewCall`, `objectsCall`, `conflictsCall`) degrades to an
 * [WillWorkspaceState.Content.unavailable] entry instead, so the user is told
 * what could not be loaded.
 */
class WillWorkspaceViewModel(
    private val draftCall: () -> ApiResult<WillDraftResponse?>,
    private val reviewCall: () -> ApiResult<WillReviewResponse?>,
    private val objectsCall: () -> ApiResult<List<LegacyObjectResponse>>,
    private val definitionsCall: () -> ApiResult<List<LegacyTypeDefinitionDto>>,
    private val relationshipsCall: (objectId: String) -> ApiResult<List<LegacyRelationshipResponse>>,
    private val conflictsCall: () -> ApiResult<List<LegacyFinding>>,
    private val decryptDraft: (String) -> WillDraftContent?,
    private val decryptTitle: (LegacyObjectResponse, LegacyTypeDefinitionDto?) -> String? =
        { _, _ -> null },
    private val onStateChange: (WillWorkspaceState) -> Unit = {},
) {
    var state: WillWorkspaceState = WillWorkspaceState.Loading
        private set

    fun load() {
        emit(WillWorkspaceState.Loading)

        val draftResponse = when (val draft = draftCall()) {
            is ApiResult.Success -> draft.value
            is ApiResult.Failure -> {
                emit(WillWorkspaceState.Error(draft.message))
                // Returning here skips every auxiliary call, so a failed draft never triggers
                // them.
                return
            }
        }

        // An undecryptable draft is not an error: it is surfaced as locked.
        val encrypted = draftResponse?.encryptedPayload?.takeIf { it.isNotBlank() }
        val draftContent = encrypted?.let(decryptDraft)
        // A blank payload counts as no draft, not as a locked one. A draft is locked only when a
        // non-blank payload fails to decrypt.
        val draftLocked = encrypted != null && draftContent == null

        val unavailable = mutableListOf<String>()
        // A `when` is used here instead of `valueOrNull` because a successful read with no review
        // returns null. That null must not be listed as unavailable; only a failure should be.
        val review = when (val reviewResult = reviewCall()) {
            is ApiResult.Success -> reviewResult.value
            is ApiResult.Failure -> {
                unavailable.add("your professional review")
                null
            }
        }
        val objects = objectsCall().valueOrNull()
            ?: run { unavailable.add("what is in your vault"); null }
        val conflicts = conflictsCall().valueOrNull()
            ?: run { unavailable.add("the conflict check between your will and your nominees"); null }

        val bequestMap = objects?.let {
            // This is null when the objects read failed. Bequests are empty when the draft is
            // absent or locked.
            BequestMap.build(it, claimsFor(it), draftContent?.bequests.orEmpty())
        }

        // A failed definitions read does not appear in `unavailable`. Titles are still decrypted,
        // with a null definition for every row.
        val definitions = definitionsCall().valueOrNull().orEmpty()
        val byType = definitions.associateBy { it.typeKey }

        // Keyed by object id; rows without a readable title are left out.
        val objectLabels: Map<String, String> = objects.orEmpty()
            .mapNotNull { row ->
                val title = decryptTitle(row, byType[row.typeKey])
                if (title.isNullOrBlank()) null else row.id to title
            }
            .toMap()

        val completion = draftContent?.let { WillDraftCodec.completion(it) }

        emit(
            WillWorkspaceState.Content(
                draft = draftResponse,
                content = draftContent,
                vaultLocked = draftLocked,
                completion = completion,
                review = review,
                objects = objects,
                titles = objectLabels,
                bequestMap = bequestMap,
                conflicts = conflicts,
                unavailableSources = unavailable.distinct(),
            )
        )
    }

    /** Fetches the relationships of the live (not archived or closed) objects,
     *  at most [MAX_CLAIM_FETCHES] of them, one call per object. Objects whose
     *  fetch failed are left out of the result. */
    private fun claimsFor(
        objects: List<LegacyObjectResponse>,
    ): Map<String, List<LegacyRelationshipResponse>> {
        val out = LinkedHashMap<String, List<LegacyRelationshipResponse>>()
        // Objects are filtered first and then capped, so the cap counts only live objects. Any
        // beyond 60 get no claims, and `LinkedHashMap` keeps their input order.
        objects
            .filter { it.status != "ARCHIVED" && it.status != "CLOSED" }
            .take(MAX_CLAIM_FETCHES)
            .forEach { row ->
                relationshipsCall(row.id).valueOrNull()?.let { out[row.id] = it }
            }
        return out
    }

    private fun emit(next: WillWorkspaceState) {
        // `state` is assigned before the callback runs, so a callback that reads `state` sees
        // `next`.
        state = next
        onStateChange(next)
    }

    private companion object {
        const val MAX_CLAIM_FETCHES = 60

        fun <T> ApiResult<T>.valueOrNull(): T? =
            (this as? ApiResult.Success)?.value
    }
}
