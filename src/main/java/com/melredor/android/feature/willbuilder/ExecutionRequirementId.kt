package com.melredor.android.feature.willbuilder

/**
 * The jurisdiction-sensitive steps a draft will never complete, as an ordered checklist.
 *
 * Ticking one is a person saying to themselves that they have dealt with it — it is a note on
 * their own screen, not a fact MelreDor has verified, and a list with every box ticked has not
 * produced a will that is valid anywhere.
 */
enum class ExecutionRequirementId {
    /**
     * normalize matches these names with valueOf. Renaming a constant means a received
     * confirmation under the old name is silently dropped.
     */
    CAPACITY,
    SIGNATURE,
    WITNESSES,
    WITNESS_ELIGIBILITY,
    NOTARIZATION,
    REGISTRATION,
    REVOCATION,
    STORAGE,
    EXECUTOR_TOLD,
}
