/*
 * Orders reminders by due date, earliest first; compareValues puts a null due date before any
 * value.
 */
package com.melredor.android.ui.reminders

import com.melredor.android.feature.reminders.ReminderResponse

class ReminderDueDateComparator : Comparator<ReminderResponse> {
    override fun compare(a: ReminderResponse, b: ReminderResponse): Int = compareValues(a.dueDate, b.dueDate)
}
