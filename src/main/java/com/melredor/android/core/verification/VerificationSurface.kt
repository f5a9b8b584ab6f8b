/*
 * Names five verification surfaces as plain enum constants without data.
 */
package com.melredor.android.core.verification

enum class VerificationSurface {
    Cases,
    Contacts,
    Documents,
    Audit,
    Disputes,
}
