package com.melredor.android.feature.recoveryphrase

import com.melredor.android.core.crypto.KeyEnvelope

/**
 * Request body for upserting the user's recovery-phrase envelope. [envelope] is the
 * already-encrypted [KeyEnvelope].
 */
data class RecoveryEnvelopeUpsertRequest(
    val label: String = "Recovery phrase",
    val envelope: KeyEnvelope,
)
