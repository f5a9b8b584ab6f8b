package com.melredor.android.core.alive

/**
 * The field values of one settings save, together with any validation issues
 * that block it.
 */
data class LifeCheckSettingsSavePlan(
    /** Keyed by [LifeCheckSettingsField]. */
    val values: Map<LifeCheckSettingsField, LifeCheckSettingsValue>,
    val validationIssues: Set<LifeCheckValidationIssue>,
) {
    /**
     * An empty plan is never submittable, even without issues, so a save that writes no fields is
     * blocked.
     */
    val canSubmit: Boolean
        get() = values.isNotEmpty() && validationIssues.isEmpty()

    /** The wire names of exactly the fields this plan writes. */
    val wireNames: Set<String>
        get() = values.keys.mapTo(mutableSetOf()) { it.wireName }
}
