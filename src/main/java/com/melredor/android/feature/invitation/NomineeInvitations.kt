/*
 * Defines the four nominee role names as plain string constants for shared use.
 */
package com.melredor.android.feature.invitation

/** Nominee domain constants. */
object NomineeInvitations {
    const val ROLE_PRIMARY = "PRIMARY"
    const val ROLE_BACKUP = "BACKUP"
    const val ROLE_EXECUTOR = "EXECUTOR"
    const val ROLE_GUARDIAN = "GUARDIAN"
}
