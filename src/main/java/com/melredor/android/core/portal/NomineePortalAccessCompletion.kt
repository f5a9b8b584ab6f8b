/*
 * Holds the optional outcome fields of a portal access step; every field defaults to null, so an
 * instance built with no arguments carries none of them, and null stays distinct from an empty
 * list or false.
 */
package com.melredor.android.core.portal

data class NomineePortalAccessCompletion(
    val documentAccessRequests: List<NomineeDocumentAccessSummary>? = null,
    val claims: List<NomineeClaimSummary>? = null,
    val selectedClaimId: String? = null,
    val verificationStarted: Boolean? = null,
    val verificationDocumentCount: Int? = null,
    val releasedKeys: List<NomineeReleasedKeySummary>? = null,
    val releaseCodeAvailable: Boolean? = null,
)
