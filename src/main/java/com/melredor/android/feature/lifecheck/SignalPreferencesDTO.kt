/*
 * Holds one user's on/off choices for five signal sources, and every source defaults to off.
 */
package com.melredor.android.feature.lifecheck

data class SignalPreferencesDTO(
    val userId: String,
    val appActivity: Boolean = false,
    val geolocation: Boolean = false,
    val motionFitness: Boolean = false,
    val smartwatch: Boolean = false,
    val browsing: Boolean = false
)
