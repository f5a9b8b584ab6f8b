/*
 * Minimal contract for checking for and deleting a stored wrapped DEK.
 */
package com.melredor.android.core.security.biometric

interface WrappedDekStore {
    fun hasWrappedDek(): Boolean
    fun clear()
}
