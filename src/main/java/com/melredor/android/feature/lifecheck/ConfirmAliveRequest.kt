package com.melredor.android.feature.lifecheck

/** Body of the alive and safe confirmations; userId is the signed-in owner. */
data class ConfirmAliveRequest(
    val userId: String,
)
