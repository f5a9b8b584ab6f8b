/*
 * Lists the reminder states, though ReminderResponse.status holds a nullable String instead.
 */
package com.melredor.android.feature.reminders

enum class ReminderStatus { ACTIVE, SNOOZED, DONE }
