/*
 * Copies a recovery contacts response into a RecoveryReadiness value, field for field, with no
 * checks or derived numbers.
 */
package com.melredor.android.ui.readiness

import com.melredor.android.feature.readiness.RecoveryReadiness
import com.melredor.android.feature.recovery.RecoveryContactsResponse

/** Recovery contacts armed-vs-threshold, plus the backend's own ready flag. */
internal object RecoveryReadinessMapper : (RecoveryContactsResponse) -> RecoveryReadiness {
    /**
     * The ready flag is passed through as given and is not recomputed here from armed against
     * required.
     */
    override fun invoke(it: RecoveryContactsResponse) =
        RecoveryReadiness(armed = it.armedCount, required = it.requiredCount, ready = it.ready)
}
