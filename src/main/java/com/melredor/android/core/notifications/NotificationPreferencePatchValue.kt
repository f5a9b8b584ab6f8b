/*
 * Holds one typed value for a preference patch. Its cases are boolean, text and integer, with no
 * separate case for LocalTimeText.
 */
package com.melredor.android.core.notifications

sealed interface NotificationPreferencePatchValue {
    data class BooleanValue(val value: Boolean) : NotificationPreferencePatchValue

    data class TextValue(val value: String) : NotificationPreferencePatchValue

    data class IntValue(val value: Int) : NotificationPreferencePatchValue
}
