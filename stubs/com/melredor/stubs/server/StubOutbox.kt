// Stands in for the MelreDor REST server the app talks to: the mail and SMS it would send. Verification tokens,
// one-time codes, reset tokens and invitation links land here; only an in-process call reads them (no route).
package com.melredor.stubs.server

import java.time.Instant
import java.util.concurrent.CopyOnWriteArrayList

class StubOutbox {
    /** [to] is the e-mail address or phone number; [secret] the token or code the message carries. */
    data class Message(val to: String, val kind: String, val secret: String, val text: String, val sentAt: Instant)

    private val messages = CopyOnWriteArrayList<Message>()

    internal fun send(to: String, kind: String, secret: String, text: String) {
        messages += Message(to.trim().lowercase(), kind, secret, text, Instant.now())
    }

    fun messagesTo(to: String): List<Message> = messages.filter { it.to == to.trim().lowercase() }

    /** The newest message to [to], of [kind] when given. */
    fun latest(to: String, kind: String? = null): Message? =
        messagesTo(to).lastOrNull { kind == null || it.kind == kind }

    companion object {
        const val EMAIL_VERIFICATION = "EMAIL_VERIFICATION"
        const val PASSWORD_RESET = "PASSWORD_RESET"
        const val LOGIN_CODE = "LOGIN_CODE"
        const val STEP_UP_CODE = "STEP_UP_CODE"
        const val PORTAL_OTP = "PORTAL_OTP"
        const val REPRESENTATIVE_OTP = "REPRESENTATIVE_OTP"
        const val EXECUTOR_OTP = "EXECUTOR_OTP"
        const val NOMINEE_INVITATION = "NOMINEE_INVITATION"
        const val RECOVERY_APPROVAL = "RECOVERY_APPROVAL"
        const val RECOVERY_CODE = "RECOVERY_CODE"
        const val FAMILY_OUTREACH = "FAMILY_OUTREACH"
        const val GRANT_ACCESS = "GRANT_ACCESS"
    }
}
