/*
 * Runs the reveal-rules screen as a state machine over injected list, upsert and delete calls.
 * Every state change goes through emit, which stores it in state and then passes it to
 * onStateChange. load publishes Loading, then Content or Error. save checks its input before
 * upserting, and each successful mutation triggers a full reload.
 */
package com.melredor.android.feature.revealrules

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.feature.legacy.LegacyTaxonomy

/** Framework-free Reveal Rules state machine. */
class RevealRulesViewModel(
    private val listRules: () -> ApiResult<List<CategoryRevealRule>>,
    private val upsertRule: (RevealRuleUpsertRequest) -> ApiResult<CategoryRevealRule>,
    private val deleteRule: (String) -> ApiResult<Unit>,
    private val onStateChange: (RevealRulesState) -> Unit = {},
    private val knownCategories: Set<String> = LegacyTaxonomy.KNOWN_REVEAL_CATEGORIES,
) {
    // Starts as Loading before any load call, and only emit assigns it.
    var state: RevealRulesState = RevealRulesState.Loading
        private set

    fun load() {
        emit(RevealRulesState.Loading)
        when (val r = listRules()) {
            is ApiResult.Success -> emit(RevealRulesState.Content(r.value))
            is ApiResult.Failure -> emit(RevealRulesState.Error(r.message))
        }
    }

    fun save(
        category: String,
        knowledgeRole: String?,
        revealRule: String,
        recipientId: String? = null,
        delayDays: Int? = null,
    ) {
        // A null delayDays skips this check. For example, 3650 passes, while 3651 or -1 emits
        // Error without calling upsertRule.
        if (delayDays != null && delayDays !in 0..3650) {
            emit(RevealRulesState.Error("Time lock must be between 0 and 3650 days."))
            return
        }
        // For example, " legal " becomes "LEGAL", so the known-set check and the request both use
        // the trimmed uppercase form.
        val normalized = category.trim().uppercase()
        if (normalized.isEmpty()) {
            emit(RevealRulesState.Error("Category is required."))
            return
        }
        // Reject categories outside the known set, since a rule for one would protect nothing.
        if (normalized !in knownCategories) {
            emit(RevealRulesState.Error(
                "\"$normalized\" is not one of your vault categories, so a rule for it would protect " +
                    "nothing. Pick one of: ${knownCategories.joinToString(", ")}"))
            return
        }
        // Carry the loaded version so a save over a stale local snapshot can be reported as a Conflict.
        val request = RevealRuleUpsertRequest(
            category = normalized,
            knowledgeRole = knowledgeRole,
            revealRule = revealRule,
            expectedVersion = loadedVersionOf(normalized, knowledgeRole),
            recipientId = recipientId,
            delayDays = delayDays,
        )
        afterMutation(upsertRule(request))
    }

    fun delete(ruleId: String) {
        afterMutation(deleteRule(ruleId))
    }

    // Returns null when the state is not Content or when no rule matches. Category is compared
    // ignoring case and knowledgeRole exactly, so a null role matches only a null role.
    private fun loadedVersionOf(category: String, knowledgeRole: String?): Long? {
        val content = state as? RevealRulesState.Content ?: return null
        return content.rules?.firstOrNull {
            it.category.equals(category, ignoreCase = true) && it.knowledgeRole == knowledgeRole
        }?.version
    }

    private fun afterMutation(result: ApiResult<*>) {
        when (result) {
            is ApiResult.Success -> load()
            is ApiResult.Failure ->
                // On a conflict, reload the current state and show the message inline
                // instead of a full-screen error.
                if (result.category == ErrorCategory.Conflict) {
                    // load runs synchronously, so state already reflects the reload here. Content
                    // gets the conflict message as its notice, while a failed reload's Error is
                    // replaced by one carrying the conflict message.
                    load()
                    val content = state as? RevealRulesState.Content
                    if (content != null) emit(content.copy(notice = result.message))
                    else emit(RevealRulesState.Error(result.message))
                } else {
                    emit(RevealRulesState.Error(result.message))
                }
        }
    }

    // onStateChange runs after state is set, so a listener that reads state sees the new value.
    private fun emit(next: RevealRulesState) {
        state = next
        onStateChange(next)
    }

}
