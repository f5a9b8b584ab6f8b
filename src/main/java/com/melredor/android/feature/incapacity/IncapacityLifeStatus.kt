/*
 * Life statuses a user can declare; any status except ALIVE requires a representative.
 */
package com.melredor.android.feature.incapacity

enum class IncapacityLifeStatus {
    ALIVE,
    INCAPACITATED,
    MISSING,
}
