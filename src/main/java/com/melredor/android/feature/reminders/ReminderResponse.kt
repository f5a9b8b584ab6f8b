/*
 * The reminder the server returns from the list, get, create, update, markDone and snooze calls;
 * dates stay raw Strings, and only id, type, dueDate and encryptedTitle lack defaults.
 */
package com.melredor.android.feature.reminders

data class ReminderResponse(
    val id: Long,
    val type: String,
    val dueDate: String,
    val recurrence: String? = null,
    val status: String? = null,
    val snoozedUntil: String? = null,
    val encryptedTitle: String,
    val encryptedNotes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val sourceObjectId: String? = null,
)
