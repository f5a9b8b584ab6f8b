/*
 * Create and update bodies; RemindersRepository turns one into JSON with Moshi before sending it.
 */
package com.melredor.android.feature.reminders

data class ReminderRequest(
    val type: String,
    val dueDate: String,
    val recurrence: String? = null,
    val encryptedTitle: String,
    val encryptedNotes: String? = null,
    val sourceObjectId: String? = null,
)
