/*
 * Enumerates the seven edge-case previews that a developer row can select.
 */
package com.melredor.android.ui.developer

internal enum class EdgeState { DEEP_LINK_GONE, BATTERY_CRITICAL, REGION_UNAVAILABLE, CLOCK_WRONG, LONG_CONTENT, MISSING_TRANSLATION, EVERYTHING_AT_ONCE }
