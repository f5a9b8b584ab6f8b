/*
 * Declares four member states, whose ordinals follow this declaration order.
 */
package com.melredor.android.feature.household

enum class MemberStatus {
    INVITED,
    ACTIVE,
    SUSPENDED,
    REMOVED,
}
