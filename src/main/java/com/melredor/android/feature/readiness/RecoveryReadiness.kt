/*
 * Holds armed and required counts together with a ready flag.
 */
package com.melredor.android.feature.readiness

data class RecoveryReadiness(val armed: Int, val required: Int, val ready: Boolean)
