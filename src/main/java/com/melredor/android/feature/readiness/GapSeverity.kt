/*
 * Ranks gaps as either CRITICAL or WARNING, in that declared order.
 */
package com.melredor.android.feature.readiness

enum class GapSeverity { CRITICAL, WARNING }
