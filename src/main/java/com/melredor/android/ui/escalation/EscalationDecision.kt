package com.melredor.android.ui.escalation

/**
 * There are only two outcomes, and this enum is visible only inside this file.
 */
private enum class EscalationDecision { Cancel, Resolve }
