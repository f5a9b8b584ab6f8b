package com.melredor.android.feature.keyrelease

/** Request carrying the key envelopes to deposit. */
data class DepositKeysRequest(
    val keys: List<KeyEnvelope>,
)
