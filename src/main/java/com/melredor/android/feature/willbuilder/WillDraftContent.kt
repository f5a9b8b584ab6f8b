/*
 * Holds every field of a will draft as one immutable value. Each field has a default, so a call
 * with no arguments yields a blank draft, and as a data class it offers copy for changing single
 * fields.
 */
package com.melredor.android.feature.willbuilder

/**
 * A blank draft starts with one empty beneficiary rather than none, revokes prior wills, and
 * leaves attorney review unacknowledged; guardians, bequests, confirmations and versions start
 * empty.
 */
data class WillDraftContent(
    val jurisdiction: String = "",
    val testatorLegalName: String = "",
    val testatorAddress: String = "",
    val executor: WillPerson = WillPerson(),
    val alternateExecutor: WillPerson = WillPerson(),
    val beneficiaries: List<WillBeneficiary> = listOf(WillBeneficiary()),
    val guardians: List<WillGuardian> = emptyList(),
    val bequests: List<WillBequest> = emptyList(),
    val residualClause: String = "",
    val funeralWishes: String = "",
    val digitalAssetsInstructions: String = "",
    val specialInstructions: String = "",
    val revokePriorWills: Boolean = true,
    val attorneyReviewAcknowledged: Boolean = false,
    val executionConfirmations: List<String> = emptyList(),
    val versions: List<WillDraftVersion> = emptyList()
) {
    // Prints only the jurisdiction and list sizes, leaving the draft's contents out.
    override fun toString(): String =
        "WillDraftContent(jurisdiction=$jurisdiction, beneficiaries=${beneficiaries.size}, " +
            "bequests=${bequests.size}, versions=${versions.size})"
}
