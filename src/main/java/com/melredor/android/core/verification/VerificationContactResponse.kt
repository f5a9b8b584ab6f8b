/*
 * Lists the answers a contact can give, each with its wire name.
 */
package com.melredor.android.core.verification

enum class VerificationContactResponse(val wireName: String) {
    ConfirmSafe("CONFIRM_SAFE"),
    ConfirmDeceased("CONFIRM_DECEASED"),
    Unknown("UNKNOWN"),
    NoResponse("NO_RESPONSE"),
}
