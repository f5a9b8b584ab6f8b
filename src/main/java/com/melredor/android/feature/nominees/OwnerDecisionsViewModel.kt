package com.melredor.android.feature.nominees

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.portal.ClaimDTO
import com.melredor.android.feature.portal.DocumentAccessRequestDTO

/**
 * What the owner sees, and the actions that write back to the server.
 *
 * Every operation comes in as a function, so the view model holds no network code of
 * its own.
 */
class OwnerDecisionsViewModel(
    private val loadClaims: () -> ApiResult<List<ClaimDTO>>,
    private val decideClaimCall: (claimId: String, approve: Boolean, reason: String?) -> ApiResult<ClaimDTO>,
    private val reviewDocumentCall: (claimId: String, documentId: String, status: String) -> ApiResult<*>,
    private val loadAccessRequests: () -> ApiResult<List<DocumentAccessRequestDTO>>,
    private val decideAccessCall: (requestId: String, approve: Boolean, reason: String?) -> ApiResult<DocumentAccessRequestDTO>,
    private val onStateChange: (OwnerDecisionsState) -> Unit = {},
) {

    var state: OwnerDecisionsState = OwnerDecisionsState.Loading
        private set

    // Set only by emitContent, so it holds the last content built and never a Loading or Error
    // state. load() falls back to it when offline.
    private var lastKnown: OwnerDecisionsContent? = null

    /**
     * Loads the claims first; document-access requests are only fetched once the claims
     * came through. An offline failure falls back to the last content shown, if any.
     */
    fun load() {
        // While Loading is showing, currentContent() returns null, so every action is ignored
        // until a load finishes.
        emit(OwnerDecisionsState.Loading)
        when (val claims = loadClaims()) {
            is ApiResult.Failure -> {
                val offline = claims.category == ErrorCategory.Offline
                val kept = lastKnown
                if (offline && kept != null) {
                    // Paging and the lists carry over from the last content. A working flag or
                    // error left over from an action is cleared.
                    emit(kept.copy(working = false, actionMessage = null, stale = true))
                } else {
                    emit(OwnerDecisionsState.Error(claims.message, offline = offline))
                }
            }
            is ApiResult.Success -> {
                // A failure here does not fail the screen. The access section shows empty and is
                // flagged unavailable.
                val accessRequests = loadAccessRequests()
                emitContent(
                    build(
                        claims = claims.value,
                        accessRequests = (accessRequests as? ApiResult.Success)?.value ?: emptyList(),
                        accessRequestsUnavailable = accessRequests is ApiResult.Failure,
                    ),
                )
            }
        }
    }

    fun showMore() {
        val current = currentContent() ?: return
        // Rebuilds from the full lists, so no fetch is needed. Going from 2 pages to 3 raises each
        // section's limit from 40 to 60.
        emitContent(build(current.claims, current.accessRequests, current.accessRequestsUnavailable, pages = current.pages + 1))
    }

    fun decideClaim(claimId: String, approve: Boolean, reason: String? = null) {
        val current = currentContent() ?: return
        // One call at a time. A second action while one is running is dropped, not queued.
        if (current.working) return
        // Judged against the local list only. An unknown id gets the same message as a closed
        // claim, and no call is made.
        if (current.claims.none { it.claimId == claimId && isClaimOpen(it.status) }) {
            emit(current.copy(actionMessage = CLAIM_ALREADY_DECIDED))
            return
        }
        // A refusal must say why; checked before any call is made.
        if (!approve && reason.isNullOrBlank()) {
            emit(current.copy(actionMessage = REASON_REQUIRED))
            return
        }
        emit(current.copy(working = true, actionMessage = null))
        when (val result = decideClaimCall(claimId, approve, reason)) {
            is ApiResult.Success -> {
                // The record that came back is the truth; the row in the list is not.
                val claims = current.claims.map { if (it.claimId == claimId) result.value else it }
                // build() resets working and errorMessage and keeps the page count.
                emitContent(current.replacing(claims = claims))
            }
            is ApiResult.Failure -> emit(current.copy(working = false, actionMessage = result.message))
        }
    }

    /**
     * Mark an uploaded document reviewed. On success the whole screen is reloaded from
     * the server rather than patched locally.
     */
    fun reviewDocument(claimId: String, documentId: String, status: String) {
        val current = currentContent() ?: return
        if (current.working) return
        emit(current.copy(working = true, actionMessage = null))
        when (val result = reviewDocumentCall(claimId, documentId, status)) {
            is ApiResult.Success -> {
                // The current rows are dropped for Loading. If the reload fails offline, lastKnown
                // is shown instead.
                load()
            }
            is ApiResult.Failure -> emit(current.copy(working = false, actionMessage = result.message))
        }
    }

    fun decideAccess(requestId: String, approve: Boolean, reason: String? = null) {
        val current = currentContent() ?: return
        if (current.working) return
        if (!approve && reason.isNullOrBlank()) {
            emit(current.copy(actionMessage = REASON_REQUIRED))
            return
        }
        emit(current.copy(working = true, actionMessage = null))
        when (val result = decideAccessCall(requestId, approve, reason)) {
            is ApiResult.Success -> {
                // If no row has this id, the list is unchanged and the returned record is not
                // shown.
                val access = current.accessRequests.map { if (it.id == requestId) result.value else it }
                emitContent(current.replacing(accessRequests = access))
            }
            is ApiResult.Failure -> emit(current.copy(working = false, actionMessage = result.message))
        }
    }

    private fun currentContent(): OwnerDecisionsContent? = state as? OwnerDecisionsContent

    private fun build(
        claims: List<ClaimDTO>,
        accessRequests: List<DocumentAccessRequestDTO>,
        accessRequestsUnavailable: Boolean,
        pages: Int = 1,
    ): OwnerDecisionsContent {
        // Each section is cut separately: with pages = 2, up to 40 open, 40 awaiting and 40 done.
        val limit = PAGE * pages
        // A null status is not in the closed set, so that claim counts as open.
        val open = claims.filter { isClaimOpen(it.status) }
        // partition puts matches first, so the terminal ones come first. A null state lands in
        // pending.
        val (terminal, pending) = accessRequests.partition { isAccessTerminal(it.state) }
        return OwnerDecisionsContent(
            claims = claims,
            accessRequests = accessRequests,
            accessRequestsUnavailable = accessRequestsUnavailable,
            pages = pages,
            visibleClaims = open.take(limit),
            visibleAccessRequests = pending.take(limit),
            visibleDecidedAccess = terminal.take(limit),
            hasMore = open.size > limit || pending.size > limit || terminal.size > limit,
            working = false,
            actionMessage = null,
            stale = false,
        )
    }

    // Keeps the unavailable flag and page count. working, errorMessage and offline go back to
    // their defaults.
    private fun OwnerDecisionsContent.replacing(
        claims: List<ClaimDTO> = this.claims,
        accessRequests: List<DocumentAccessRequestDTO> = this.accessRequests,
    ) = build(claims, accessRequests, accessRequestsUnavailable, pages)

    private fun emitContent(next: OwnerDecisionsContent) {
        lastKnown = next
        emit(next)
    }

    private fun emit(next: OwnerDecisionsState) {
        state = next
        // State is set before the callback, so a listener reading state sees the new value.
        onStateChange(next)
    }

    companion object {
        /** Rows shown per page in each section. */
        const val PAGE = 20

        const val REASON_REQUIRED =
            "Say why. The person on the other side is shown this, and a refusal with nothing said leaves them nobody to ask."

        const val CLAIM_ALREADY_DECIDED =
            "That claim has already been decided. Refresh to see where it stands."

        /**
         * Whether a claim still wants an answer from the owner.
         *
         * Written as the statuses that are over rather than the statuses that are open,
         * so a status not listed here still shows up to be decided.
         */
        fun isClaimOpen(status: String?): Boolean =
            status?.trim()?.uppercase() !in setOf("PAID", "REJECTED", "RELEASED", "COMPLETED", "APPROVED")

        /**
         * A document request is terminal when there is nothing left for the owner to do.
         * Any state not listed counts as still awaiting a decision.
         */
        fun isAccessTerminal(state: String?): Boolean =
            state?.trim()?.uppercase() in setOf("DENIED", "KEY_RELEASED", "EXPIRED", "REVOKED")
    }
}
