/*
 * Maps the single path parameter, ClaimId, to its wireName string.
 */
package com.melredor.android.core.portal

enum class NomineePortalPathParameter(val wireName: String) {
    ClaimId("claimId")
}
