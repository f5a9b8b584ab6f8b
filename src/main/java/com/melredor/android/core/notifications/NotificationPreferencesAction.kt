/*
 * The two preference actions, named Load and SaveChangedFields; no behaviour is attached here.
 */
package com.melredor.android.core.notifications

enum class NotificationPreferencesAction {
    Load,
    SaveChangedFields,
}
