/*
 * Reads the three form states when called and passes them to onSend, so it always sends the latest
 * typed values.
 */
package com.melredor.android.ui.outreach

import androidx.compose.runtime.MutableState

internal class OutreachFormSend(
    private val onSend: (String, String?, String?) -> Unit,
    private val emailState: MutableState<String>,
    private val nameState: MutableState<String>,
    private val noteState: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        val s = this.emailState.value
        // Only the email is trimmed; a name such as " Ann " is sent with its spaces.
        val email = s.trim()
        // Blank optional fields are sent as null.
        val name = this.nameState.value.takeIf { it.isNotBlank() }
        val note = this.noteState.value.takeIf { it.isNotBlank() }
        onSend(email, name, note)
    }
}
