package com.melredor.android.core.alive

/**
 * Proof that the owner affirmed their presence at [provenAtMillis].
 */
data class OwnerPresenceAssertion(val provenAtMillis: Long)
