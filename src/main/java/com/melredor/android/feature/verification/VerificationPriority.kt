/*
 * Four verification priority levels, with ordinals rising from LOW to URGENT.
 */
package com.melredor.android.feature.verification

enum class VerificationPriority {
    LOW,
    NORMAL,
    HIGH,
    URGENT,
}
