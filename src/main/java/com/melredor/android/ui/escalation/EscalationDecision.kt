package com.melredor.android.ui.escalation

/**
 * There are only two outcomes.
 */
internal enum class EscalationDecision { Cancel, Resolve }
