/*
 * Keeps the fixed checklist of nine execution requirements and the wording shown around it. ALL
 * fixes the display order. normalize turns received id strings into known ids in that order and
 * drops anything it cannot match. outstanding returns the entries of ALL whose ids are absent from
 * a confirmed list. Because both functions walk ALL rather than their input, their results keep
 * checklist order whatever order the input arrives in.
 */
package com.melredor.android.feature.willbuilder

object ExecutionRequirements {

    /**
     * The order here, not the enum's declaration order, is what normalize and outstanding return.
     * If an enum constant has no entry in this list, normalize silently drops it even though
     * valueOf accepts it.
     */
    val ALL: List<ExecutionRequirement> = listOf(
        ExecutionRequirement(
            id = ExecutionRequirementId.CAPACITY,
            title = "Capacity and age",
            question = "What does your jurisdiction require of your age and mental capacity at the moment of signing, and how is that evidenced afterwards?",
            why = "A challenge after death usually attacks capacity, and the evidence has to be created on the day — it cannot be assembled later.",
        ),
        ExecutionRequirement(
            id = ExecutionRequirementId.SIGNATURE,
            title = "Your signature",
            question = "How must you sign, in what medium, and where on the document?",
            why = "MelreDor captures no signature of any kind. Nothing you do in this product signs anything.",
        ),
        ExecutionRequirement(
            id = ExecutionRequirementId.WITNESSES,
            title = "Witnesses",
            question = "How many witnesses must be present, and must they watch you sign and each other sign?",
            why = "Witnessing is a procedure with an order to it, and the order is the part people get wrong.",
        ),
        ExecutionRequirement(
            id = ExecutionRequirementId.WITNESS_ELIGIBILITY,
            title = "Who may witness",
            question = "Who is disqualified from witnessing, and does witnessing cost a person what you left them?",
            why = "Asking the wrong person is the most common way a well-drafted document damages the person it was meant to help.",
        ),
        ExecutionRequirement(
            id = ExecutionRequirementId.NOTARIZATION,
            title = "Notarization",
            question = "Is notarization required, optional, or irrelevant where you live, and is a remote session accepted there?",
            why = "MelreDor does not notarize. Where a review request schedules a remote session, that session happens with a notary, not with us.",
        ),
        ExecutionRequirement(
            id = ExecutionRequirementId.REGISTRATION,
            title = "Registration",
            question = "Is registration with a public authority required or optional, and what does registering change?",
            why = "Registration and validity are separate questions, and answering one does not answer the other.",
        ),
        ExecutionRequirement(
            id = ExecutionRequirementId.REVOCATION,
            title = "Earlier wills",
            question = "What does it take to revoke every earlier will, and could an earlier one still survive somewhere?",
            why = "A draft that says it revokes prior wills has not revoked anything until it is properly executed.",
        ),
        ExecutionRequirement(
            id = ExecutionRequirementId.STORAGE,
            title = "The signed original",
            question = "Where must the signed original be kept, and does a copy have any standing?",
            why = "The packet MelreDor produces is a preparation document. It is not the original and does not become one.",
        ),
        ExecutionRequirement(
            id = ExecutionRequirementId.EXECUTOR_TOLD,
            title = "Your executor",
            question = "Does the person you named know they are named, know where the signed original is, and agree to act?",
            why = "An executor who learns of the appointment after the death starts the job already behind.",
        ),
    )

    const val EXECUTION_DISCLAIMER =
        "MelreDor cannot confirm any of these. Ticking one records only that you say you have dealt with it " +
            "— it is your own note, not a finding, and a fully ticked list does not make a document valid."

    /** Received confirmations are kept only in the order that is shown here, and only for real ids. */
    fun normalize(values: List<String>?): List<ExecutionRequirementId> {
        // Null and empty input both yield an empty list, so callers need no separate null check.
        if (values.isNullOrEmpty()) return emptyList()
        // Each string is trimmed and then matched case-sensitively against the constant names.
        // valueOf throws for anything else, runCatching turns that into null, and mapNotNull drops
        // it. The set collapses repeats. For example, [" WITNESSES", "CAPACITY", "capacity",
        // "CAPACITY"] gives {WITNESSES, CAPACITY}, because the lowercase string does not match.
        val known = values.mapNotNull { raw -> runCatching { ExecutionRequirementId.valueOf(raw.trim()) }.getOrNull() }.toSet()
        // Filtering ALL rather than the set restores checklist order, so the example above returns
        // [CAPACITY, WITNESSES].
        return ALL.map(ExecutionRequirement::id).filter { it in known }
    }

    /**
     * Keeps ALL's order and drops every entry whose id is in confirmed. An empty list returns all
     * nine entries, and ids repeated in confirmed change nothing. Membership is checked by
     * scanning the list once for each of the nine entries.
     */
    fun outstanding(confirmed: List<ExecutionRequirementId>): List<ExecutionRequirement> =
        ALL.filterNot { it.id in confirmed }

    /** Cover title and disclaimer of the preparation packet. */
    const val PACKET_TITLE = "DRAFT WILL PREPARATION PACKET"

    const val PACKET_DISCLAIMER =
        "This is not a legally executed will. Review with a qualified attorney before signing."
}
