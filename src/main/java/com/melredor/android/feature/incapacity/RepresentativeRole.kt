/*
 * Kinds of representative that can be named for a user who is not ALIVE.
 */
package com.melredor.android.feature.incapacity

enum class RepresentativeRole {
    MEDICAL_GUARDIAN,
    POWER_OF_ATTORNEY,
    TEMPORARY_EXECUTOR,
}
