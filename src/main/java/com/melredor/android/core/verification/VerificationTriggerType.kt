/*
 * Gives each trigger type a separate uppercase string in wireName.
 */
package com.melredor.android.core.verification

enum class VerificationTriggerType(val wireName: String) {
    Inactivity("INACTIVITY"),
    ManualReport("MANUAL_REPORT"),
    GovernmentRegistry("GOVERNMENT_REGISTRY"),
}
