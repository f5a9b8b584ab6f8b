package com.melredor.android.feature.rules

/** Reads fields out of an action's `{"type":...,"target":...}` JSON string. */
object RuleActionJson {

    /**
     * Returns null when "type" is absent or not an exact, case-sensitive enum name. Fields are
     * found only in the compact "name":"value" form.
     */
    fun type(actionJson: String): ActionType? =
        ActionType.entries.firstOrNull { it.name == field(actionJson, "type") }

    /** The recipient id this action targets, if any. */
    fun target(actionJson: String): String? = field(actionJson, "target")

    /** Plain text extraction of a string-valued field; null when absent or blank. */
    private fun field(actionJson: String, name: String): String? =
        actionJson.substringAfter("\"$name\":\"", "").substringBefore("\"", "").ifBlank { null }
}
