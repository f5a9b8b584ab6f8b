/*
 * The server's view of a bank account: the request fields plus an id and timestamps, which stay
 * strings and may be null.
 */
package com.melredor.android.feature.bankaccounts

data class BankAccountResponse(
    val id: Long,
    val accountType: String,
    val institution: String? = null,
    val encryptedTitle: String,
    val encryptedDetails: String? = null,
    val encryptedNotes: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
