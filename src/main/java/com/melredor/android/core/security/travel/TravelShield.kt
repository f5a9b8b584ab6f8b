/*
 * Stores a travel-mode flag as "1" in a session key-value store; activating also clears the
 * wrapped DEK store, while deactivating drops only the flag.
 */
package com.melredor.android.core.security.travel

import com.melredor.android.core.security.biometric.WrappedDekStore
import com.melredor.android.core.session.SessionKeyValueStore

class TravelShield(
    private val keyValueStore: SessionKeyValueStore,
    private val wrappedDekStore: WrappedDekStore,
) {
    private companion object {
        const val KEY = "melredor.travel_mode_active"
    }

    /**
     * A missing flag, or any value other than "1", reads as inactive.
     */
    val isActive: Boolean
        get() = keyValueStore.read(KEY) == "1"

    fun activate() {
        keyValueStore.write(KEY, "1")
        wrappedDekStore.clear()
    }

    fun deactivate() {
        keyValueStore.remove(KEY)
    }
}
