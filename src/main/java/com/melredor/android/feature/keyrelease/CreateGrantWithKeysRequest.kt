package com.melredor.android.feature.keyrelease

/** Combines a grant request with the keys to deposit for it. */
data class CreateGrantWithKeysRequest(
    val grant: CreateNomineeGrantRequest,
    val keys: DepositKeysRequest,
)
