/*
 * The kinds of value a preference field can hold, as tagged by NotificationPreferenceField.
 */
package com.melredor.android.core.notifications

enum class NotificationPreferenceValueKind {
    Boolean,
    Text,
    LocalTimeText,
    Integer,
}
