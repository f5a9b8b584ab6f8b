/*
 * Lists the four roles a trust party can take.
 */
package com.melredor.android.feature.trusts

enum class TrustPartyRole {
    SETTLOR,
    TRUSTEE,
    BENEFICIARY,
    PROTECTOR
}
