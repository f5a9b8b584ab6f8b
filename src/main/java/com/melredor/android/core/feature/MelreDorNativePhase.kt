/*
 * Eight phases, each with an explicit order from 0 to 7 that matches its declaration position.
 */
package com.melredor.android.core.feature

enum class MelreDorNativePhase(val order: Int) {
    Foundation(0),
    AuthAndTrust(1),
    OwnerIdentity(2),
    VaultAndAssets(3),
    InheritanceAndVerification(4),
    PortalAccess(5),
    SupportBillingAndSettings(6),
    MobileEnhancements(7),
}
