package com.melredor.android.feature.releaserequest

/**
 * Status and vote-decision values for release requests, with helpers over them.
 */
object ReleaseRequests {

    // --- Request status ---------------------------------------------------

    const val COOLING_OFF = "COOLING_OFF"
    const val PENDING = "PENDING"
    const val RELEASED = "RELEASED"
    const val DECLINED = "DECLINED"
    const val CANCELLED = "CANCELLED"
    const val EXPIRED = "EXPIRED"

    // --- Vote decision ----------------------------------------------------

    const val APPROVE = "APPROVE"
    /**
     * A vote with this decision needs a non-blank note.
     */
    const val DECLINE = "DECLINE"

    /** Settled states. */
    private val TERMINAL = setOf(RELEASED, DECLINED, CANCELLED, EXPIRED)

    /**
     * Null, unknown, COOLING_OFF and PENDING statuses are not terminal, so these requests count as
     * open.
     */
    fun isTerminal(status: String?): Boolean = status in TERMINAL

    fun isCoolingOff(status: String?): Boolean = status == COOLING_OFF

    /** How many more approvals the request needs, never below zero. */
    fun approvalsRemaining(view: ReleaseRequestView): Int =
        (view.approvalThreshold - view.approvals).coerceAtLeast(0)
}
