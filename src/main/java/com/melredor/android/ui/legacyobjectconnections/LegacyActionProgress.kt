package com.melredor.android.ui.legacyobjectconnections

/**
 * Progress of one write on the connections screen: Idle, Working, then Done or Failed. Only Done
 * and Failed carry the message shown in their banner.
 */
sealed interface LegacyActionProgress {
    data object Idle : LegacyActionProgress

    data object Working : LegacyActionProgress

    data class Done(val message: String) : LegacyActionProgress

    data class Failed(val message: String) : LegacyActionProgress
}
