/*
 * Two roles, Owner and NomineePortal, with no fields or behaviour.
 */
package com.melredor.android.core.feature

enum class MelreDorFeatureRole {
    Owner,
    NomineePortal,
}
