/*
 * Clears after 60,000 ms if the clip is unreadable or still holds the copied secret.
 */
package com.melredor.android.core.security

object SensitiveClipboardPolicy {
    const val ClearAfterMillis = 60_000L

    fun shouldClear(currentClipText: String?, copiedSecret: String): Boolean =
        currentClipText == null || currentClipText == copiedSecret
}
