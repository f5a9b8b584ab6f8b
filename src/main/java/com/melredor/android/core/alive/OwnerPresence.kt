package com.melredor.android.core.alive

object OwnerPresence {
    /**
     * How long an owner presence assertion stays valid; anything older requires
     * a fresh affirmation.
     */
    const val FreshnessMillis = 60_000L
    const val NoAssertion = "Confirm it is you before telling MelreDor you are safe. A check-in has to be a person, not the app."
    const val StaleAssertion = "That confirmation has expired. Confirm it is you again to check in."

    /** Null when the assertion is fresh, else the reason to ask for a fresh affirmation instead. */
    fun refusal(assertion: OwnerPresenceAssertion?, nowMillis: Long): String? = when {
        assertion == null -> NoAssertion
        // Elapsed time must be 0 to 60,000 ms inclusive, and a future timestamp is stale too.
        // Proven at 1,000, now 61,000 is fresh; 61,001 is stale.
        nowMillis - assertion.provenAtMillis !in 0..FreshnessMillis -> StaleAssertion
        else -> null
    }
}
