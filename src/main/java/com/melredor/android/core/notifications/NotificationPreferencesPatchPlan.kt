/*
 * Holds the changed field values and validation issues from buildPatch; it can be submitted only
 * with at least one change and no issues, and wireNames keeps the map's key order.
 */
package com.melredor.android.core.notifications

internal data class NotificationPreferencesPatchPlan(
    val values: Map<NotificationPreferenceField, NotificationPreferencePatchValue>,
    val validationIssues: Set<NotificationPreferencesValidationIssue>
) {
    val canSubmit: Boolean
        get() = values.isNotEmpty() && validationIssues.isEmpty()

    val wireNames: Set<String>
        get() = values.keys.mapTo(linkedSetOf()) { field -> field.wireName }
}
