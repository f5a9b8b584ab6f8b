/*
 * Enumerates the four life states a status value can take.
 */
package com.melredor.android.core.alive

enum class LifeStatus {
    Alive,
    Incapacitated,
    Missing,
    Deceased,
}
