/*
 * Signals that a vault item could not be decrypted with either key path.
 */
package com.melredor.android.core.crypto

class VaultDecryptException(message: String, cause: Throwable? = null) :
    Exception(message, cause)
