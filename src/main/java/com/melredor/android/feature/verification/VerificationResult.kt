/*
 * Four verification outcome constants in a fixed declared order.
 */
package com.melredor.android.feature.verification

enum class VerificationResult {
    VERIFIED_DECEASED,
    USER_ACTIVE,
    INCONCLUSIVE,
    REJECTED,
}
