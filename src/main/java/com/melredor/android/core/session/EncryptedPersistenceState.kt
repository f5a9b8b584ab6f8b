/*
 * The two states an encrypted persistence gate reports: Suspended or Resumed.
 */
package com.melredor.android.core.session

enum class EncryptedPersistenceState {
    Suspended,
    Resumed,
}
