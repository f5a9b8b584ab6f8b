/*
 * Selects which one of three stored sessions SessionStore reads or clears.
 */
package com.melredor.android.core.session

enum class SessionKind {
    Owner,
    Portal,
    Executor,
}
