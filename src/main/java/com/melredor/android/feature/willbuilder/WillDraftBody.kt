/*
 * Immutable snapshot of a will draft, made of text fields, nested people and lists; every property
 * has a default, so WillDraftBody() yields a blank draft and copy() changes single fields.
 */
package com.melredor.android.feature.willbuilder

data class WillDraftBody(
    val jurisdiction: String = "",
    val testatorLegalName: String = "",
    val testatorAddress: String = "",
    val executor: WillPerson = WillPerson(),
    val alternateExecutor: WillPerson = WillPerson(),
    val beneficiaries: List<WillBeneficiary> = emptyList(),
    val guardians: List<WillGuardian> = emptyList(),
    val bequests: List<WillBequest> = emptyList(),
    val residualClause: String = "",
    val funeralWishes: String = "",
    val digitalAssetsInstructions: String = "",
    val specialInstructions: String = "",
    val revokePriorWills: Boolean = true,
    val attorneyReviewAcknowledged: Boolean = false,
    val executionConfirmations: List<String> = emptyList(),
)
