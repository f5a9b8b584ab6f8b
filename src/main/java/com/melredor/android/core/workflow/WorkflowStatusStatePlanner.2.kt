package com.melredor.android.core.workflow

import com.melredor.android.core.network.EndpointSpec
import java.util.UUID

/**
 * Null leaves the list as it is. Otherwise any entry with the same normalized id is dropped and
 * the new one is appended, so an updated workflow moves to the end.
 */
internal fun List<WorkflowStatusSummary>.upsert(
    workflow: WorkflowStatusSummary?,
): List<WorkflowStatusSummary> {
    if (workflow == null) {
        return this
    }
    return filterNot { existing -> existing.normalizedWorkflowId == workflow.normalizedWorkflowId } +
        workflow
}

internal fun String.redactWorkflowStatusFields(): String {
    // Only fields with string values match here. Numeric, boolean and nested values keep their
    // text.
    val redactedJson = WorkflowStatusJsonFieldPattern.replace(this) { match ->
        val field = match.groupValues[1]
        if (field.isWorkflowStatusSensitiveKey()) {
            "\"$field\":\"[REDACTED]\""
        } else {
            match.value
        }
    }
    // This runs after the JSON pass. A rewritten JSON pair has no '=', so this pass only acts on
    // key=value text.
    return WorkflowStatusKeyValuePattern.replace(redactedJson) { match ->
        val field = match.groupValues[1]
        if (field.isWorkflowStatusSensitiveKey()) {
            "$field=[REDACTED]"
        } else {
            match.value
        }
    }
}

// Keys are compared by their letters and digits only, case-insensitively.
internal fun String.isWorkflowStatusSensitiveKey(): Boolean {
    val normalized = filter { it.isLetterOrDigit() }.lowercase()
    return normalized in WorkflowStatusSensitiveKeys
}

internal fun isUuid(value: String): Boolean =
    runCatching { UUID.fromString(value.trim()) }.isSuccess

/**
 * Throws if the value is not a UUID. Java prints UUIDs in lowercase, so ids that differ only in
 * case or padding give the same string.
 */
internal fun String.normalizedUuid(): String =
    UUID.fromString(trim()).toString()

internal val EndpointSpec.signature: String
    get() = "${method.name} $path"

/**
 * Normalized the same way as the lookup, so "api_key" and "Api-Key" both reduce to "apikey".
 */
private val WorkflowStatusSensitiveKeys: Set<String> =
    WorkflowStatusStatePlanner.sensitiveResponseFields
        .mapTo(mutableSetOf()) { field -> field.filter { it.isLetterOrDigit() }.lowercase() }

private val WorkflowStatusJsonFieldPattern =
    Regex("""\"([A-Za-z][A-Za-z0-9_.-]*)\"\s*:\s*\"[^\"]*\"""")

private val WorkflowStatusKeyValuePattern =
    Regex("""\b([A-Za-z][A-Za-z0-9_.-]*)=([^,;\s]+)""")
