package com.melredor.android.feature.documents

/** One line of the room's audit trail: who acted, how, and when. */
data class OwnerRoomAuditEntry(
    val entryId: Long? = null,
    val action: String? = null,
    val actorId: String? = null,
    val actorRole: String? = null,
    val details: String? = null,
    val at: String? = null,
)
