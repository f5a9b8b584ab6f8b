package com.melredor.android.feature.onboarding

import com.melredor.android.core.session.SessionKeyValueStore

/**
 * Remembers per owner whether the one-time first-login guided setup was
 * already shown, stored via the existing [SessionKeyValueStore].
 * Once seen, it is not auto-shown again for that owner.
 */
class OnboardingSeenStore(
    private val store: SessionKeyValueStore,
    ownerSubject: String?,
    flagId: String = "onboarding"
) {
    /**
     * A null or blank owner maps to "anon", so all such callers share one flag. Owner "u1" gives
     * "melredor.onboarding.seen.u1.v1".
     */
    private val key: String = "melredor.$flagId.seen.${ownerSubject?.takeIf { it.isNotBlank() } ?: "anon"}.v1"

    /**
     * Any stored value other than SEEN, including none, counts as not seen.
     */
    fun hasSeen(): Boolean = store.read(key) == SEEN

    fun markSeen(): Boolean = store.write(key, SEEN)

    private companion object {
        private const val SEEN = "1"
    }
}
