/*
 * Contract for reading, saving and clearing stored bearer tokens per session kind.
 */
package com.melredor.android.core.session

interface SessionStore {
    fun read(kind: SessionKind): StoredBearerTokens?

    fun save(kind: SessionKind, tokens: StoredBearerTokens): Boolean

    fun clear(kind: SessionKind)

    fun clearAll()
}
