package com.melredor.android.feature.emergency

/**
 * The break-glass response. What it means:
 * - `granted = true` — [wrappedKeys] carries the wrapped key material
 *   (opened by EmergencyWrappedKeys); [scope] reports what was opened.
 * - `granted = false` — [message] is the refusal text. [availableAt] is
 *   present only when access becomes available later.
 */
data class BreakGlassResponse(
    val granted: Boolean = false,
    val scope: List<String> = emptyList(),
    val wrappedKeys: String? = null,
    val message: String? = null,
    val accessExpiresAt: String? = null,
    val availableAt: String? = null,
)
