/*
 * Body sent to create or update a bank account; accountType and encryptedTitle have no default.
 */
package com.melredor.android.feature.bankaccounts

data class BankAccountRequest(
    val accountType: String,
    val institution: String? = null,
    val encryptedTitle: String,
    val encryptedDetails: String? = null,
    val encryptedNotes: String? = null,
)
