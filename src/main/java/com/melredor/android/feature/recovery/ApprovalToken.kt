package com.melredor.android.feature.recovery

/**
 * Turns a pasted contact-approval link or bare token into the approval token.
 */
fun approvalTokenOf(raw: String): String {
    // For example, "a/b/tok/?x=1" becomes "tok", and "tok?x=1" becomes "tok".
    val trimmed = raw.trim()
    // The token is the last path segment; anything after '?' is dropped.
    if ("/" !in trimmed) return trimmed.substringBefore('?')
    return trimmed.substringBefore('?').trimEnd('/').substringAfterLast('/')
}
