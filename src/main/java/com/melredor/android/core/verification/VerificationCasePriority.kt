/*
 * Lists four case priorities, each with the uppercase string used on the wire.
 */
package com.melredor.android.core.verification

enum class VerificationCasePriority(val wireName: String) {
    Low("LOW"),
    Normal("NORMAL"),
    High("HIGH"),
    Urgent("URGENT"),
}
