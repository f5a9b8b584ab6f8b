/*
 * Records whether the owner confirmed deletion and whether step-up or master-password verification
 * passed.
 */
package com.melredor.android.core.privacy

data class DataRightsDeletionConfirmation(
    val ownerConfirmed: Boolean,
    val stepUpOrMasterPasswordVerified: Boolean,
)
