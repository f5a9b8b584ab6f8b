/*
 * Holds the gate state in a field that starts Suspended unless told otherwise; suspend and resume
 * just overwrite it, so repeat calls change nothing.
 */
package com.melredor.android.core.session

class InMemoryEncryptedPersistenceGate(
    initialState: EncryptedPersistenceState = EncryptedPersistenceState.Suspended,
) : EncryptedPersistenceGate {
    override var state: EncryptedPersistenceState = initialState
        private set

    override fun suspend() {
        state = EncryptedPersistenceState.Suspended
    }

    override fun resume() {
        state = EncryptedPersistenceState.Resumed
    }
}
