package com.melredor.android.core.appgate

/** Side effects to apply after a transition is accepted. */
enum class AppGateEffect {
    /**
     * Effects are held in a Set, so each one appears at most once per transition.
     */
    ClearOwnerTokens,
    ClearPortalTokens,
    SuspendEncryptedPersistence,
    ResumeEncryptedPersistence,
    WipeLocalOwnerSecrets,
}
