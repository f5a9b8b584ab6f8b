/*
 * Lists the two founder guide values: EMERGENCY_OPERATOR and KEY_PERSON_RISK.
 */
package com.melredor.android.ui.founder

internal enum class FounderGuide { EMERGENCY_OPERATOR, KEY_PERSON_RISK }
