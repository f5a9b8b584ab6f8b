/*
 * Encrypts the form's title and notes with the key and category, then sends the reminder to the
 * repository.
 */
package com.melredor.android.ui.reminders

import androidx.compose.runtime.MutableState
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.feature.reminders.Recurrence
import com.melredor.android.feature.reminders.ReminderRequest
import com.melredor.android.feature.reminders.RemindersRepository

/**
 * Blank notes are sent as null, not encrypted; recurrence goes as its enum name, and the
 * repository's result is returned as is.
 */
internal suspend fun createReminderOutcome(repository: RemindersRepository, key: ByteArray, category: String, type: MutableState<String>, dueDate: MutableState<String>, recurrence: MutableState<Recurrence>, title: MutableState<String>, notes: MutableState<String>) = repository.create(ReminderRequest(type = type.value, dueDate = dueDate.value, recurrence = recurrence.value.name, encryptedTitle = BankAccountCrypto.encryptField(title.value, key, category), encryptedNotes = notes.value.takeIf(String::isNotBlank)?.let { BankAccountCrypto.encryptField(it, key, category) }))
