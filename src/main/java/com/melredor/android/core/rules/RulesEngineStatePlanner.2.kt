package com.melredor.android.core.rules

import com.melredor.android.core.network.EndpointSpec
import java.util.UUID

/**
 * Keys are reduced to lowercase letters and digits, so "access_token" and "AccessToken" match one
 * entry.
 */
private val RulesEngineSensitiveKeys = RulesEngineStatePlanner.sensitiveResponseFields
    .map { field -> field.filter { it.isLetterOrDigit() }.lowercase() }
    .toSet()

private val RulesEngineJsonFieldPattern = Regex(
    pattern = "\"([A-Za-z][A-Za-z0-9_.-]*)\"\\s*:\\s*\"[^\"]*\"",
)

private val RulesEngineKeyValuePattern = Regex(
    pattern = "\\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\\s]+)",
)

/**
 * Removes every rule with the same normalized id and appends the replacement last. A null rule
 * returns the list unchanged.
 */
internal fun List<RulesRuleSummary>.upsert(rule: RulesRuleSummary?): List<RulesRuleSummary> =
    rule?.let { replacement ->
        filterNot { existing ->
            existing.normalizedRuleId == replacement.normalizedRuleId
        } + replacement
    } ?: this

internal fun String.redactRulesEngineFields(): String {
    val withJsonFieldsRedacted = RulesEngineJsonFieldPattern.replace(this) { match ->
        val key = match.groupValues[1]
        if (key.isRulesEngineSensitiveKey()) "\"$key\":\"[REDACTED]\"" else match.value
    }
    // This runs after the JSON pass. Here a value ends at the first comma, semicolon or
    // whitespace.
    return RulesEngineKeyValuePattern.replace(withJsonFieldsRedacted) { match ->
        val key = match.groupValues[1]
        if (key.isRulesEngineSensitiveKey()) "$key=[REDACTED]" else match.value
    }
}

internal fun String.isRulesEngineSensitiveKey(): Boolean =
    filter { it.isLetterOrDigit() }.lowercase() in RulesEngineSensitiveKeys

internal fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value.trim()) }.isSuccess

/**
 * Throws where isUuid returns false.
 */
internal fun String.normalizedUuid(): String = UUID.fromString(trim()).toString()

internal val EndpointSpec.signature: String
    get() = "${method.name} $path"
