package com.melredor.android.feature.recovery

import com.melredor.android.core.recovery.ContactShareCrypto

/**
 * Builds the one request that registers a user's whole contact quorum.
 *
 * Every blob is marked with the `"LWCS:v1:scrypt-phrase"` representation.
 *
 * Input lists and armed shares must line up one-to-one, index by index, because
 * each blob keeps its own share bound to its own contact (`shareHash`).
 */
fun armedContactsRequest(
    userEmail: String,
    contacts: List<RecoveryContactInput>,
    armed: List<ContactShareCrypto.ArmedShare>,
): RegisterRecoveryContactsRequest {
    // A mismatch throws IllegalArgumentException, so a partial quorum is never built.
    require(contacts.size == armed.size) {
        "Armed ${armed.size} shares for ${contacts.size} contacts — every contact must get exactly one."
    }
    // zip pairs by index and would silently drop any surplus on either side, so the size check
    // must run first; each contact keeps its other fields.
    val blobs = contacts.zip(armed) { contact, share ->
        contact.copy(
            publicKeyFingerprint = "LWCS:v1:scrypt-phrase",
            publicKey = share.hash,
            encryptedShare = share.envelope,
            shareHash = share.hash,
        )
    }
    // Blobs keep the order of the contacts list.
    return RegisterRecoveryContactsRequest(userEmail, blobs)
}

/**
 * Builds an approval carrying the released share for this challenge.
 *
 * A blank share is refused here, with a message, since an approval without it
 * cannot succeed.
 */
fun contactApproval(
    challenge: ContactApprovalChallengeResponse,
    releasedShareEnvelope: String,
): ContactApprovalRequest {
    // A whitespace-only share counts as blank and is refused too.
    require(releasedShareEnvelope.isNotBlank()) {
        "An approval must carry the released share."
    }
    return ContactApprovalRequest(
        recoveryId = challenge.recoveryId,
        contactId = challenge.contactId,
        approved = true,
        releasedShareEnvelope = releasedShareEnvelope,
        // Hash of the released share, for the server to compare.
        releasedShareEnvelopeHash = ContactShareCrypto.hexEnvelopeHash(releasedShareEnvelope),
    )
}

/**
 * Builds a rejection. The reason is trimmed and dropped when empty; no share
 * is released.
 */
fun contactRejection(
    challenge: ContactApprovalChallengeResponse,
    reason: String? = null,
) = ContactApprovalRequest(
    recoveryId = challenge.recoveryId,
    contactId = challenge.contactId,
    approved = false,
    rejectionReason = reason?.trim()?.takeIf { it.isNotEmpty() },
)
