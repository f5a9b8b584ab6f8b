/*
 * Holds one user's alive-check status; only userId is required, and absent fields default to null,
 * zero missed checks, or not on vacation.
 */
package com.melredor.android.feature.lifecheck

data class AliveStatusResponse(
    val userId: String,
    val status: String? = null,
    val lastActiveAt: String? = null,
    val lastAliveCheckAt: String? = null,
    val nextCheckAt: String? = null,
    val missedChecks: Int = 0,
    val onVacation: Boolean = false,
    val vacationLabel: String? = null,
    val vacationEnd: String? = null,
    val lifeStatus: String? = null,
    val lifeStatusReason: String? = null,
    val lifeStatusSetAt: String? = null,
    val representativeName: String? = null,
    val representativeContact: String? = null,
    val representativeRole: String? = null,
)
