/*
 * Three verification trigger kinds, declared as enum constants.
 */
package com.melredor.android.feature.verification

enum class VerificationTrigger {
    INACTIVITY,
    MANUAL_REPORT,
    GOVERNMENT_REGISTRY,
}
