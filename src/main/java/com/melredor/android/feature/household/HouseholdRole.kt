/*
 * Enumerates four fixed household roles, with no per-role data or behavior.
 */
package com.melredor.android.feature.household

enum class HouseholdRole { HEAD, ADULT, DEPENDENT_MINOR, CAREGIVER }
