/*
 * Contract for a switch that suspends or resumes encrypted persistence and reports its current
 * state.
 */
package com.melredor.android.core.session

interface EncryptedPersistenceGate {
    val state: EncryptedPersistenceState

    fun suspend()

    fun resume()
}
