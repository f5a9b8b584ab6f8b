/*
 * Turns integrity signals into a level plus readable reasons. Any of four root signals makes the
 * level COMPROMISED, test-keys or a debugger makes it SUSPICIOUS, and the strongest wins; reasons
 * keep check order.
 */
package com.melredor.android.feature.security

/**
 * Pure verdict logic — no Android dependencies. See [IntegrityLevel] for the
 * semantics.
 */
object IntegrityHeuristics {
    fun evaluate(signals: IntegritySignals): IntegrityVerdict {
        val reasons = mutableListOf<String>()
        var compromised = false
        var suspicious = false
        if (signals.suBinaryFound) {
            reasons += "su binary present"; compromised = true
        }
        if (signals.rootManagementAppFound) {
            reasons += "root management app installed"; compromised = true
        }
        if (signals.writableSystemPathFound) {
            reasons += "system partition is writable"; compromised = true
        }
        if (signals.dangerousPropsFound) {
            reasons += "insecure system properties"; compromised = true
        }
        if (signals.buildTagsContainTestKeys) {
            reasons += "build signed with test-keys"; suspicious = true
        }
        if (signals.debuggerAttached) {
            reasons += "debugger attached"; suspicious = true
        }
        // Emulator only adds a reason, so it alone still gives OK with one reason.
        if (signals.emulatorLikely) {
            reasons += "running on an emulator"
        }
        // Compromised is tested first: su binary plus debugger gives COMPROMISED, listing both
        // reasons.
        val level = when {
            compromised -> IntegrityLevel.COMPROMISED
            suspicious -> IntegrityLevel.SUSPICIOUS
            else -> IntegrityLevel.OK
        }
        return IntegrityVerdict(level, reasons)
    }
}
