/*
 * Three nominee verification states, each carrying its upper-case wireName string.
 */
package com.melredor.android.core.contacts

enum class NomineeVerificationStatus(val wireName: String) {
    Pending("PENDING"),
    Verified("VERIFIED"),
    Rejected("REJECTED")
}
