package com.melredor.android.feature.nominees

/**
 * Why this person is acting for someone else. Each kind carries the word sent over the
 * wire.
 */
internal enum class RepresentativeAuthority(val wire: String) {
    /**
     * Each wire string equals its name. Renaming a constant must keep the string.
     */
    PARENT("PARENT"),
    LEGAL_GUARDIAN("LEGAL_GUARDIAN"),
    COURT_APPOINTED_GUARDIAN("COURT_APPOINTED_GUARDIAN"),
    EXECUTOR("EXECUTOR"),
    CUSTODIAN("CUSTODIAN"),
}
