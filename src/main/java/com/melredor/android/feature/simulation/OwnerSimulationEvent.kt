/*
 * Lists the owner events a simulation can run, each pairing a wire name with a user-facing label.
 */
package com.melredor.android.feature.simulation

enum class OwnerSimulationEvent(val wireName: String, val label: String) {
    Inactivity("INACTIVITY", "If I stopped responding"),
    InheritanceRelease("INHERITANCE_RELEASE", "If my death were verified today"),
    Recovery("RECOVERY", "If I had to recover my account"),
}
