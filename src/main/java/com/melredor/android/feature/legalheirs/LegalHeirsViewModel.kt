package com.melredor.android.feature.legalheirs

import com.melredor.android.core.network.ApiResult

/**
 * The legal-heirs editor over injected endpoint lambdas. It owns the authoring
 * loop: load/refresh, add/edit/delete one heir (a mutation is only reflected
 * by reloading the set after it succeeds), and a running sum of the heirs'
 * manual share entries.
 *
 * The state machine is plain Kotlin; threading is the caller's.
 */
class LegalHeirsViewModel(
    private val listCall: () -> ApiResult<List<LegalHeirResponse>>,
    private val createCall: (LegalHeirRequest) -> ApiResult<LegalHeirResponse>,
    private val updateCall: (heirId: String, LegalHeirRequest) -> ApiResult<LegalHeirResponse>,
    private val deleteCall: (heirId: String) -> ApiResult<Unit>,
    private val onStateChange: (LegalHeirsState) -> Unit = {},
) {
    private var state: LegalHeirsState = LegalHeirsState.Loading
    fun getState(): LegalHeirsState = state

    /** Fetch the heirs and render them. */
    fun load() {
        // Loading is emitted before the call, so observers see it even on a refresh over existing
        // content.
        emit(LegalHeirsState.Loading)
        when (val result = listCall()) {
            is ApiResult.Success -> emit(contentOf(result.value))
            is ApiResult.Failure -> emit(LegalHeirsState.Error(result.message))
        }
    }

    /**
     * Add (when [heirId] is null) or update one heir, then reload the whole
     * set. A failure surfaces as [LegalHeirsState.Error] with its message.
     * The manual share ([sharePctText], a percentage 0–100) is optional; a
     * blank entry sends none. Returns whether the heir was saved.
     */
    fun save(
        name: String,
        relationship: String,
        sharePctText: String,
        minor: Boolean,
        linkedNomineePublicId: String,
        heirId: String? = null,
    ): Boolean {
        val trimmedName = name.trim()
        // A whitespace-only name stops here before the share is parsed, so only one form error is
        // shown at a time.
        if (trimmedName.isBlank()) {
            failForm(LegalHeirFormError.NameRequired)
            return false
        }
        // A null result means the entry was unparseable or out of range. Share(null) means it was
        // blank and is sent as no share.
        val share = parseShare(sharePctText)
            ?: run {
                failForm(LegalHeirFormError.ShareOutOfRange)
                return false
            }
        val request = LegalHeirRequest(
            name = trimmedName,
            relationship = relationship.trim().ifBlank { null },
            sharePct = share.value,
            // The nominee's public id is only sent when one is given.
            linkedNomineePublicId = linkedNomineePublicId.trim().takeIf { it.isNotBlank() },
            minor = minor,
        )
        // A null heirId creates a new heir; any other value updates that heir.
        val result = if (heirId == null) createCall(request) else updateCall(heirId, request)
        // On success the saved heir is not inserted locally. The reload makes the server's set,
        // and its recomputed total, the shown content.
        when (result) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(LegalHeirsState.Error(result.message))
        }
        return result is ApiResult.Success
    }

    /** Remove one heir, then refresh the set. */
    fun delete(heirId: String) {
        when (val result = deleteCall(heirId)) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(LegalHeirsState.Error(result.message))
        }
    }

    private fun failForm(error: LegalHeirFormError) {
        // Carry the field error on the current Content (or an empty one) so
        // the editor can show it.
        val base = state as? LegalHeirsState.Content ?: LegalHeirsState.Content()
        emit(base.copy(formError = error))
    }

    // Wrapping the value keeps "blank entry, send no share" (Share(null)) apart from "invalid
    // entry" (a null Share).
    private data class Share(val value: Double?)

    // State is assigned before the callback, so getState() called from inside onStateChange
    // already returns the new state.
    private fun emit(next: LegalHeirsState) {
        state = next
        onStateChange(next)
    }

    companion object {
        /** Upper bound of a manual share, in percent. */
        const val MAX_SHARE = 100.0

        /** Content for the given heirs, with the sum of their manual shares. */
        fun contentOf(heirs: List<LegalHeirResponse>): LegalHeirsState.Content =
            LegalHeirsState.Content(
                heirs = heirs,
                totalSharePct = heirs.sumOf { it.sharePct ?: 0.0 },
            )

        /** null → unparseable/out-of-range; blank → no entry; else 0–100. */
        private fun parseShare(text: String): Share? {
            val trimmed = text.trim()
            if (trimmed.isEmpty()) return Share(null)
            val value = trimmed.toDoubleOrNull() ?: return null
            // Both bounds are inclusive. For example, "100" and "0" are accepted, while "100.5"
            // and "-1" are rejected.
            return if (value < 0.0 || value > MAX_SHARE) null else Share(value)
        }
    }
}
