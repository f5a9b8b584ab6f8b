/*
 * Enumerates two status values, ACTIVE and INACTIVE, as a fixed set.
 */
package com.melredor.android.feature.profile

enum class SelfSettableUserStatus {
    ACTIVE,
    INACTIVE,
}
