/*
 * Records whether check-ins are active and whether one is overdue.
 */
package com.melredor.android.feature.readiness

data class ProtectionCheckIn(val active: Boolean, val overdue: Boolean)
