/*
 * Keeps bearer tokens in a mutable map with at most one entry per session kind; save replaces
 * earlier tokens and always returns true, and clearing an absent kind does nothing.
 */
package com.melredor.android.core.session

class InMemorySessionStore : SessionStore {
    private val tokensByKind = mutableMapOf<SessionKind, StoredBearerTokens>()

    override fun read(kind: SessionKind): StoredBearerTokens? = tokensByKind[kind]

    override fun save(kind: SessionKind, tokens: StoredBearerTokens): Boolean {
        tokensByKind[kind] = tokens
        return true
    }

    override fun clear(kind: SessionKind) {
        tokensByKind.remove(kind)
    }

    override fun clearAll() {
        tokensByKind.clear()
    }
}
