package com.melredor.android.feature.duress

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DuressWatch(
    private val arming: DuressArmingStore,
    private val repository: DuressRepository,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) {

    /** True when [entered] matches the armed duress verifier; false when nothing is armed. */
    fun isDuress(entered: String): Boolean {
        // With nothing armed, no verifier is computed and no request is made.
        val verifier = arming.armed() ?: return false
        return DuressPasscodeCredential.matches(
            passcode = entered,
            verifierSalt = verifier.verifierSalt,
            verifier = verifier.verifier,
        )
    }

    /**
     * Checks [entered] in the background and raises the duress signal on a match.
     * Blank input is ignored and failures are swallowed.
     */
    fun inspect(entered: String) {
        if (entered.isBlank()) return
        // Matching and signalling run off the caller's thread. SupervisorJob keeps one failed
        // launch from cancelling later ones.
        scope.launch {
            if (isDuress(entered)) {
                // Any exception from the blocking network call stays inside this coroutine.
                runCatching { repository.raiseSignal(entered) }
            }
        }
    }
}
