package com.melredor.android.core.network

/**
 * Reads a 409 body as a four-eyes *"awaiting a second approval"* — recorded, not a failure.
 *
 * Shape-based, not path-based: the marker fields (`approvalId`, `sameActor`) identify it.
 * Without this guard a pending second approval renders "conflict" and invites the operator
 * to resubmit.
 */
object SecondApprovalSignal {
    private const val HTTP_CONFLICT = 409

    // Raw substring matches, NOT a JSON parse.
    private val ApprovalIdPattern = Regex(""""approvalId"\s*:\s*"([^"]+)"""")
    /**
     * This matches only an unquoted true or false. A body with "sameActor":"true" in quotes fails
     * this pattern, so categoryFor does not treat it as a four-eyes envelope.
     */
    private val SameActorPattern = Regex(""""sameActor"\s*:\s*(true|false)""")

    /** The category to surface for a raw response, or null when it is not our signal. */
    fun categoryFor(
        statusCode: Int,
        responseBody: String,
    ): ErrorCategory? = if (statusCode == HTTP_CONFLICT && isFourEyesEnvelope(responseBody)) ErrorCategory.PendingSecondApproval else null

    fun messageFor(responseBody: String): String {
        // The same-actor check wins even when an approvalId is present. A self-countersign attempt
        // therefore gets no reference suffix.
        if (sameActor(responseBody)) {
            return "This needs a different operator — you can't countersign your own request."
        }
        val ref = ApprovalIdPattern.find(responseBody)?.groupValues?.getOrNull(1)
        // With no approvalId match the sentence ends without a reference. A body with
        // "approvalId":"A1" appends " Reference A1."
        val tail = if (ref == null) "" else " Reference $ref."
        return "Recorded — awaiting a second operator's approval. Nothing more to do here.$tail"
    }

    /** True when the body carries both four-eyes marker fields. */
    private fun isFourEyesEnvelope(
        responseBody: String,
    ): Boolean = ApprovalIdPattern.containsMatchIn(responseBody) && SameActorPattern.containsMatchIn(responseBody)

    private fun sameActor(responseBody: String): Boolean {
        // The first match wins, and a missing field reads as false.
        val side = SameActorPattern.find(responseBody)?.groupValues?.getOrNull(1)
        return side == "true"
    }
}
