package com.melredor.android.core.alive

/**
 * The roles a representative can hold.
 */
enum class RepresentativeRole {
    /**
     * Declaration order fixes ordinals; reordering changes any ordinal-based comparison or stored
     * ordinal.
     */
    PowerOfAttorney,
    MedicalGuardian,
    TemporaryExecutor,
}
