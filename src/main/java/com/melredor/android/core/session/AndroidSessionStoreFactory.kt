/*
 * Wires a PersistentSessionStore over SharedPreferencesSessionKeyValueStore and
 * AndroidKeystoreSessionSecretBox, building new instances on each call.
 */
package com.melredor.android.core.session

import android.content.Context
import com.melredor.android.core.security.AndroidKeystoreSessionSecretBox

object AndroidSessionStoreFactory {
    fun create(context: Context): SessionStore = PersistentSessionStore(
        keyValueStore = SharedPreferencesSessionKeyValueStore(context),
        secretBox = AndroidKeystoreSessionSecretBox(),
    )
}
