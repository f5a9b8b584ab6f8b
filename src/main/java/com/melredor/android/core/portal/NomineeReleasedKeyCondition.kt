/*
 * Enumerates the three values a NomineeReleasedKeySummary can hold as releaseCondition.
 */
package com.melredor.android.core.portal

enum class NomineeReleasedKeyCondition {
    Death,
    WhileAlive,
    Hospitalisation
}
