/*
 * Reads the form's shared states, passes them to onSave, then clears the code field, so the next
 * save needs the code typed again. Name and email are trimmed, and an email that is blank after
 * trimming is sent as null.
 */
package com.melredor.android.ui.emergency

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

internal class ConfigFormSave(private val onSave: (String, String?, List<String>, String, Int?) -> Unit, private val selectedScope: SnapshotStateList<String>, private val contactName: MutableState<String>, private val contactEmail: MutableState<String>, private val code: MutableState<String>, private val waitingHours: MutableState<String>) : () -> Unit {
    override fun invoke() {
        val contact_name = contactName.value.trim()
        val contact_email = contactEmail.value.trim()
        // toList copies the scope, so later toggles do not change what was passed. toIntOrNull
        // turns "" into null and "048" into 48. The code is passed untrimmed.
        onSave(contact_name, if (contact_email.isBlank()) null else contact_email, selectedScope.toList(), code.value, waitingHours.value.toIntOrNull())
        code.value = ""
    }
}
