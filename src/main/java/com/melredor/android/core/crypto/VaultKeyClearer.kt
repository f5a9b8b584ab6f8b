package com.melredor.android.core.crypto

/**
 * Holder of vault key material that can be wiped.
 */
interface VaultKeyClearer {
    /** Wipes the held key material. */
    fun clear()
}
